/*
 * Compares two Attribute objects so that 0 means they share a matching value. The syntax OID,
 * looked up from the optional factory by the second attribute's name, decides the method. An empty
 * OID compares the values as plain strings. Otherwise each value is wrapped in the class the
 * factory returns and compared. Because compare stores its first argument in av1, instances hold
 * per-call state.
 */
package com.ibm.di.fc.ldap.filter.compare;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Attribute;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class AttributeValueComparator implements Comparator, Serializable {
	
	private static final long serialVersionUID = 5111939592220647433L;
	private ComparableFactory comparableFactory;
	/**
	 * Set by the constructor and then replaced by the first argument of each compare call.
	 */
	public Attribute av1 = null;
	public String syntaxOID = "";
	private boolean bCaseInSensitiveFilter = false;

	public AttributeValueComparator(Attribute a1)
	{
		av1 = a1;
	}

	public AttributeValueComparator(String soid)
	{
		syntaxOID = soid;
	}
	
	public AttributeValueComparator(String soid, ComparableFactory cf, boolean bCaseInSensitiveFilter)
	{
		syntaxOID = soid;
		comparableFactory = cf;
		this.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
	}
	
	public AttributeValueComparator(ComparableFactory cf)
	{
		comparableFactory = cf;
	}

	public AttributeValueComparator(Attribute a1,String soid)
	{
		this(soid);
		av1 = a1;
	}

	/**
	 * Throws ClassCastException unless both arguments are Attribute. A failure during syntax
	 * comparison yields -1 rather than an exception.
	 */
	public int compare(Object o1,Object o2) throws ClassCastException
	{
		if(o1 instanceof Attribute && o2 instanceof Attribute) {
			av1 = (Attribute) o1;
			Attribute av2 = (Attribute) o2;
			if(comparableFactory != null){
				// With a factory present, the syntax is recomputed on every call, so any OID
				// passed to the constructor is overwritten.
				syntaxOID = comparableFactory.getSyntaxFromName(av2.getName());
			}
			
			if(syntaxOID.equals(""))
				return(compareAsString(av2));		// raw compare
			else{
				try {
					// Calling the appropriate attribute syntax compare function.
					RMIDispatcherImpl.logMessage("DEBUG", "Filter case is : compareSyntax(b);" + av2);
					return(compareSyntax(av2));
				}
				catch (Exception e) {
					return(-1);
				}
			}
		}
		else {
			throw(new ClassCastException("Unexpected argument type(s): Expected common.AttributeValue."));
		}
	}

	/**
	 * This overloads Object.equals rather than overriding it. It requires equal syntax OIDs and
	 * then a compare result of 0 between the two stored attributes.
	 */
	public boolean equals(AttributeValueComparator avc)
	{
		if(!syntaxOID.equals(avc.syntaxOID))
			return(false);
		
		if(compare(av1,avc.av1)==0)
			return(true);
		else
			return(false);
	}

	private int compareSize(Attribute av2)
	{
		int result = -1;
		int size1 = av1.size();
		int size2 = av2.size();

		if(size1 > size2)	result = 1;
		if(size1== size2)	result = 0;

		return(result);
	}

	private int compareAsString(Attribute av2)
	{
		// TreeSet sorts each attribute's values and drops duplicates, so the values must be
		// mutually comparable. For example, with av1 {"Mail1","mail2"} and av2 {"MAIL1"},
		// case-insensitive mode lowercases both sides and finds "mail1", giving 0, while
		// case-sensitive mode gives -1.
		TreeSet c1 = new TreeSet(av1.getValuesVector());
		TreeSet c2 = new TreeSet(av2.getValuesVector());
		Iterator i1 = c1.iterator();	
		Iterator i2 = c2.iterator();
		ArrayList arr = new ArrayList();
		
		for(;i1.hasNext();)	{
			String s = i1.next().toString();
			if(bCaseInSensitiveFilter){				
				arr.add(s.toLowerCase());
			}else{
				arr.add(s);
			}
				
		}
		// Only the first (lowest) value of av2 is looked up
		if(i2.hasNext()) {
			String s = i2.next().toString();
			RMIDispatcherImpl.logMessage("DEBUG", "Filter case is : " + bCaseInSensitiveFilter);
			if(bCaseInSensitiveFilter){
				if(arr.contains(s.toLowerCase()))
					return(0);
			}else{
				if(arr.contains(s))
					return(0);				
			}
		}
		// This path never returns 1, so the result signals only a match or no match, not an order.
		return(-1);
	}

	private int compareSyntax(Attribute av2) 
	throws NoSuchMethodException
	, InstantiationException
	, IllegalAccessException
	, InvocationTargetException
	{
		int result = 0;
		Class c = null;
		// With no factory, values are wrapped as String.
		if(comparableFactory != null)
			c = comparableFactory.getComparableFromOID(syntaxOID);
		else
			c = java.lang.String.class;
		
		// An OID the factory does not know counts as equal.
		if(c == null)
			return(result);
		
		TreeSet ts1 = new TreeSet(av1.getValuesVector());
		TreeSet ts2 = new TreeSet(av2.getValuesVector());

		Iterator i1 = ts1.iterator();
		Iterator i2 = ts2.iterator();
		
		Class[] paramTypes = { String.class };
		
		// Each av1 value is checked against every av2 value, and the loops stop at the first
		// result of 0. Otherwise the result of the last comparison is returned. For example, with
		// DN wrapping, av1 {"CN=A"} and av2 {"cn=a","cn=b"}, the first pair gives 0.
		outer:		{
			for(;i1.hasNext();) {
				
				Object o1 = i1.next();
				if(!i2.hasNext())	{
					Object o2 = null;
					i2 = ts2.iterator();
				}

				inner:				{
					for(;i2.hasNext();) {
						
						Object o2 = i2.next();
						Object[] args1 = { o1 };
						Object[] args2 = { o2 };

						if(o1 instanceof byte[] && o2 instanceof byte[])
						{
							
							try
							{
								o1 = (new String((byte[]) o1, "UTF-8"));
								o2 = (new String((byte[]) o2, "UTF-8"));
							}
							catch(UnsupportedEncodingException use)
							{
								//do nothing
							}
						}

						try	{							
							// The wrapper class needs a public constructor that takes one String,
							// as DN, GeneralizedTime and BitString have.
							Constructor con = c.getConstructor(paramTypes);
							Object o1c = con.newInstance(args1);
							Object o2c = con.newInstance(args2);
							result = ((Comparable) o1c).compareTo((Comparable) o2c);							
						}
						catch(Exception e) {
							// If wrapping fails, the raw values are compared by their own natural
							// order.
							result = ((Comparable) o1).compareTo((Comparable) o2);
						}
						
						if(result  == 0)	break outer;
					}
				}
			}
		}
		
		return(result);
	}
}
//End of class AttributeValueComparator
