/*
 * Holds one name and value pair; a RepositoryService carries an array of these as its attributes,
 * each read and written through plain accessors.
 */
package com.ibm.www.itim.schema;

/**
 * A named value of a service.
 */
public class Attribute
{
    private String name;
    private String value;

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getValue ()
    {
        return value;
    }

    public void setValue (String value)
    {
        this.value = value;
    }
}
