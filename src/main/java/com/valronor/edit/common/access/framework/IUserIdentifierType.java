/*
 * Memberless type that tags the kind of id an IUserIdentifier holds.
 */
package com.valronor.edit.common.access.framework;

public interface IUserIdentifierType 
{
}
