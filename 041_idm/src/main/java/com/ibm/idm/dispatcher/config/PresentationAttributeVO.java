/*
 * Holds one presentation attribute as a name, a data type and a description. Each starts non-null,
 * with empty strings and STRING, and the setters keep them non-null by rejecting null with
 * IllegalArgumentException.
 */
package com.ibm.idm.dispatcher.config;

public class PresentationAttributeVO
{
    /**
     * Each data type carries a short code and the same code as text. toString returns the text
     * form, so STRING prints as "1" rather than its constant name.
     */
    enum Type
    {
        /**
         * String
         */
        STRING ((short) 1, 
                "1"),
        
        /**
         * Integer
         */
        INT ((short) 2, 
             "2");
        
        private short val;
        private String valStr;
        
        Type (short val, String valStr)
        {
            this.val = val;
            this.valStr = valStr;
        }
        
        public short value ()
        {
            return val;
        }
        
        public String toString ()
        {
            return valStr;
        }
    }
    
    /**
     * Defaults let a freshly created object be read safely before any setter is called; an empty
     * name is allowed.
     */
    private String name = "";
    private Type dataType = Type.STRING;
    private String desc = "";
    
    public String getName ()
    {
        return name;
    }
    
    public void setName (String name)
    {
        if (name == null)
            throw new IllegalArgumentException ();
        
        this.name = name;
    }
    
    public Type getType ()
    {
        return dataType;
    }
    
    public void setType (Type dataType)
    {
        if (dataType == null)
            throw new IllegalArgumentException ();
        
        this.dataType = dataType;
    }
    
    public String getDescription ()
    {
        return desc;
    }
    
    public void setDescription (String desc)
    {
        if (desc == null)
            throw new IllegalArgumentException ();
        
        this.desc = desc;
    }
}
