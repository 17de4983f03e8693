package com.valronor.edit.common.client.util;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Manages a central store of DTD files to be used when transforming XML files
 * to load DTD or schema files to reference in the XML style sheets.
 *
 */
public class DtdCatalog implements EntityResolver
{
    /**
     * Only plain http references are revised. Any other scheme passes through unchanged.
     */
    private static String HTTP_REF = "http://";

    /**
     * Represents one DTD file that may be used to provide style sheet data
     * processor with xml processing information.
     */
    class DtdCatalogEntry
    {
        private String publicId;
        private String systemId;
        private String text;
        /**
         * An absolute time in epoch milliseconds. A negative value means the entry never expires
         * (see addEntry).
         */
        private long expirationTime;

        /**
         * Construct a catalog entry that represents one DTD file.
         * @param publicId
         * @param systemId
         * @param text
         * @param expTime
         */
        DtdCatalogEntry(String publicId, String systemId, String text,
                        long expTime)
        {
            setPublicId(publicId);
            setSystemId(systemId);
            setExpirationTime(expTime);
            setText(text);
        }

        /**
         * Returns the time that the DTD text file entry in the catalog should
         * expire.
         */
        public long getExpirationTime()
        {
            return this.expirationTime;
        }

        /**
         * Returns the public identifier of the DTD text file entry.
         */
        public String getPublicId()
        {
            return this.publicId;
        }

        /**
         * Returns the system identifier (the path) of the DTD text file entry.
         */
        public String getSystemId()
        {
            return this.systemId;
        }

        /**
         * Returns the text content of the DTD file.
         */
        public String getText()
        {
            return this.text;
        }

        /**
         * Sets the time that the DTD text file entry in the catalog should
         * expire.
         */
        public void setExpirationTime(long expiration)
        {
            this.expirationTime = expiration;
        }

        /**
         * Sets the public identifier of the DTD text file entry.
         */
        public void setPublicId(String id)
        {
            this.publicId = id;
        }

        /**
         * Sets the system identifier of the DTD text file entry.
         */
        public void setSystemId(String id)
        {
            this.systemId = id;
        }

        /**
         * Sets the text content of the DTD text file entry.
         */
        public void setText(String string)
        {
            this.text = string;
        }

    }

    /**
     * Map object with a system id or public id as key and the entry object as
     * data.
     */
    private Map m_dtdTextFiles = new Hashtable();

    /**
     * Map of domain key to domain value.  Instances of each key are translated
     * to a value by searching and replacing a matching string.
     */
    private Map m_domainMappings = new Hashtable();

    /**
     * Singleton instance of the DTD Catalog.
     */
    public static DtdCatalog c_dtds = new DtdCatalog();

    /**
     * How long to serve DTD files before they expire and have to be
     * refreshed from their original (local or URL) source.
     */
    public static long c_expirationPeriod = 43200000L;

    /**
     * Flag indicating that DTDs referenced in the Style Sheet may be live or
     * may be found locally.  This flag allows the SYSTEM declaration of the
     * DTD or schema resource to override the live access by first looking in
     * a local SYSTEM identifier.
     */
    public static boolean c_useLocalOverride = false;

    /**
     * Flag indicating whether to use public identifiers (instead of system
     * identifiers) to find DTD references in the XML file.
     */
    public static boolean c_usePublicIdentifiers = false;

    /**
     * Reset the singleton object.
     *
     */
    public static void reset()
    {
        // Replaces the instance, dropping all cached entries and domain mappings. Callers that
        // kept the old instance from singleton() keep using the old one.
        c_dtds = new DtdCatalog();

        return;
    }

    /**
     * Returns the one master object that holds the DTDs.
     */
    public static DtdCatalog singleton()
    {
        return c_dtds;
    }

    /**
     * Accepts some sort of system Id that is a URL and replaces the known
     * bad domain with the good domain name.
     */
    public static String reviseSchemaDomain(String systemId)
    {
        String ret = systemId;

        //  translate if a http reference is used
        if (singleton().containsDomainMappings() && systemId.startsWith(HTTP_REF)) {
            int start = systemId.indexOf("//");
            int end = systemId.indexOf('/', start+2);

            // A reference with no path after the host has no end slash and is returned unchanged.
            // A port stays part of the domain key, and the match is exact.
            if (start != -1 && end != -1) {
                //  get domain from system id value
                String origDomain = systemId.substring(start+2, end);

                String domain = singleton().findDomainMapping(origDomain);

                if (domain != null) {
                    StringBuffer sb = new StringBuffer(systemId.length());
                    sb.append(HTTP_REF);
                    sb.append(domain);
                    sb.append(systemId.substring(end));

                    ret = sb.toString();
                }
            }
        }

        return ret;
    }

    /**
     * Interface implemented to provide the actual system identifier.
     * @param   publicId The public identifier of the external entity
     * @param   systemId The system identifier of the external entity
     * @see org.xml.sax.EntityResolver#resolveEntity
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
    {
        InputSource source = null;

        //
        //  check catalog first
        //
        if (c_usePublicIdentifiers && publicId != null && m_dtdTextFiles.containsKey(publicId)) {
            //  get DTD text file text
            DtdCatalogEntry entry = (DtdCatalogEntry) m_dtdTextFiles.get(publicId);

            // The public id is used as the key only when c_usePublicIdentifiers is set. Otherwise
            // only the system id is looked up.
            long currentTime = System.currentTimeMillis();
            long expiration = entry.getExpirationTime();

            //  catalog entry has expired? then remove it and do not return it
            if (expiration >= 0 && expiration <= currentTime)  {
                m_dtdTextFiles.remove(publicId);
            }
            else
            {
                StringReader reader = new StringReader(entry.getText());
                source = new InputSource(reader);
            }
        }
        else if (systemId != null && m_dtdTextFiles.containsKey(systemId)) {
            //  get DTD text file text
            DtdCatalogEntry entry = (DtdCatalogEntry) m_dtdTextFiles.get(systemId);

            long currentTime = System.currentTimeMillis();
            long expiration = entry.getExpirationTime();

            //  catalog entry has expired? then remove it and do not return it
            if (expiration >= 0 && expiration <= currentTime)  {
                m_dtdTextFiles.remove(systemId);
            }
            else
            {
                StringReader reader = new StringReader(entry.getText());
                source = new InputSource(reader);
            }
        }

        //
        //  not found in the catalog: load the resource and add it
        //
        if (systemId != null && source == null)
        {
            // Only the load uses the revised id. The cache is keyed by the declared id, so later
            // lookups with the same declared id hit.
            String revisedId = DtdCatalog.reviseSchemaDomain(systemId);

            UrlFile newFile = null;
            if (c_useLocalOverride)
            {
                //  if override, first look for the resource by its file name
                //  alone instead of its declared address
                String filename = null;

                //  if the system id is a path, then strip off the filepath and
                //  leave behind just the file name
                int lastSlash = systemId.lastIndexOf('/');
                int lastBackslash = systemId.lastIndexOf('\\');
                // A forward slash takes precedence: "a/b\c" gives "b\c", while "a\b/c" gives "c".
                if (lastSlash != -1)
                    filename = systemId.substring(lastSlash + 1);
                else if (lastBackslash != -1)
                    filename = systemId.substring(lastBackslash + 1);
                else
                    filename = systemId;

                //  try to open the file by its name only
                newFile = new UrlFile("file:" + filename);

                if (newFile.isGoodFile())
                {
                    //  add to catalog of entries
                    source = addEntry(publicId, systemId, newFile.getText());
                }
                else
                    newFile = null;

            }

            // Reached when the local override is off, or when the local file could not be read or
            // was empty.
            if (newFile == null)
            {
                //  just find the file based on the declared path
                newFile = new UrlFile(revisedId);

                if (newFile.isGoodFile())
                {
                    //  add to catalog of entries
                    source = addEntry(publicId, systemId, newFile.getText());
                }
                else
                {
                    //  XXX: this is probably an error, but handle gracefully!
                    source = new InputSource(revisedId);
                }
            }
        }

        // Null only when systemId is null and nothing was cached. Under SAX, a null result lets
        // the parser open the entity itself.
        return source;
    }

    /**
     * Add the given schema resource text to the catalog with the given ids.
     * The entry is keyed by the public id if public identifiers are in use
     * and a public id is given, otherwise by the system id.
     *
     * @param   publicId  the name of the resource
     * @param   systemId  the location of the resource
     * @param   fileText  the text of the resource
     *
     * @return  an input source reading the given resource text
     */
    private InputSource addEntry(String publicId, String systemId, String fileText)
    {
        // -1 marks an entry that never expires, used when c_expirationPeriod is 0 or less. The
        // default 43200000 ms is 12 hours.
        long expiration = -1;
        if (c_expirationPeriod > 0)
            expiration = System.currentTimeMillis() + c_expirationPeriod;

        DtdCatalogEntry entry = new DtdCatalogEntry(publicId, systemId,
            fileText, expiration);

        // This key rule must match the lookup in resolveEntity. Entries added before
        // c_usePublicIdentifiers changes stay under the other key.
        if (c_usePublicIdentifiers && publicId != null)
            m_dtdTextFiles.put(publicId, entry);
        else
            m_dtdTextFiles.put(systemId, entry);

        // Each call builds a fresh reader over the text, because a reader can be consumed only
        // once.
        StringReader reader = new StringReader(fileText);
        InputSource source = new InputSource(reader);

        return source;
    }

    /**
     * Returns map of files that may be used to divert the parser to use the
     * local copy of the file if the declared resource can be found in the
     * map (by its system identifier).
     */
    public Map getDtdTextFiles()
    {
        // Returns the live map, so changes to it affect later lookups.
        return m_dtdTextFiles;
    }

    /**
     * Set map of file mappings used to divert the parser to use a local copy
     * of the filepath if the declared resource can be found in the map (by its
     * system identifier).
     */
    public void setDtdTextFiles(Map files)
    {
        // resolveEntity casts every value to DtdCatalogEntry, so the map given here must hold only
        // those.
        m_dtdTextFiles = files;
    }

    /**
     * Returns whether map of domain mappings has any elements in it.
     */
    public boolean containsDomainMappings()
    {
        return !m_domainMappings.isEmpty();
    }

    /**
     * Find the given key object in the domain mapping and return the result, or
     * null if the key does not exist.
     */
    public String findDomainMapping(String key)
    {
        // Exact, case-sensitive lookup. Hashtable throws NullPointerException for a null key.
        return (String) m_domainMappings.get(key);
    }

    /**
     * Add the given objects to the map of domain mappings.
     */
    public void addDomainMapping(String origDomain, String newDomain)
    {
        // Hashtable throws NullPointerException if either argument is null.
        m_domainMappings.put(origDomain, newDomain);
    }

}
