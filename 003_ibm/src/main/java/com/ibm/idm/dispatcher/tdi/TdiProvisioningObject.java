/*
 * Converts an agent Entry into a ProvisioningObject made of an identifier, an object class name
 * and a list of string-valued attributes. Every constructor funnels into the four-argument one,
 * which checks the entry under STRICT compliance and then calls initializeObject. initializeObject
 * derives the identifier from $dn, takes the objectclass value and builds one attribute per
 * remaining entry attribute, turning every value into its string form. After construction, the
 * lookup methods scan that attribute list by name.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.entry.Entry;
import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GenericAttributeValue;
import com.ibm.idm.dispatcher.ProvisioningObject;

import java.util.ArrayList;
import java.util.Iterator;

final class TdiProvisioningObject implements ProvisioningObject {

	private static final String DN = "$dn";
	private static final String OBJECTCLASS = "objectclass";

	private String objId;
	private String objClass;

	/**
	 * STRICT requires the entry to carry both $dn and objectclass as strings. RELAXED accepts an
	 * entry without them and leaves the identifier and class empty.
	 */
	enum ComplianceLevel{
		STRICT, RELAXED
	};

	private FList<Attribute<String>> objAttrs = new FListImpl<Attribute<String>>();

	/**
	 * Without an explicit level, a constructor uses STRICT; without keepFullDn, only the first RDN
	 * value becomes the identifier.
	 */
	TdiProvisioningObject(Entry entry) {
		this(entry, ComplianceLevel.STRICT);
	}

	TdiProvisioningObject(Entry entry, ComplianceLevel compLevel) {
		this(entry, false, compLevel);
	}

	TdiProvisioningObject(Entry entry, boolean keepFullDn) {
		this(entry, keepFullDn, ComplianceLevel.STRICT);
	}

	TdiProvisioningObject(Entry entry, boolean keepFullDn, ComplianceLevel compLevel) {
		if(entry == null) {
			throw new IllegalArgumentException();
		}
		if(compLevel == ComplianceLevel.STRICT) {
			if (null ==  entry.getString(DN)) {
				throw new IllegalArgumentException();
			}
			if (null ==  entry.getString(OBJECTCLASS)) {
				throw new IllegalArgumentException();
			}
		}
		initializeObject(entry, keepFullDn);
	}

	/**
	 * Wraps the passed string in an attribute value.
	 *
	 * @param value a <code>String</code> value
	 */
	private AttributeValue<String> createAttributeValue(String value) {
		return (new GenericAttributeValue<String>(value));
	}

	/**
	 * Convert TDI values to a list of String attribute values
	 */
	private FList<AttributeValue<String>> createAttributeValueList(Object[] values) {
		FList<AttributeValue<String>> valueList = new FListImpl<AttributeValue<String>>();
		for (int i = 0; i < values.length; i++) {
			// Each element must be non-null, since it is converted with toString.
			valueList.add(createAttributeValue(values[i].toString()));
		}
		return valueList;
	}

	private Attribute<String> createAttribute(com.ibm.di.entry.Attribute attribute) {
		if (attribute == null) {
			throw new IllegalArgumentException();
		}

		GenericAttribute<String> newAttribute;
		Object[] values = attribute.getValues();
		// A null value array yields an attribute built without a value list, while an empty array
		// yields one with an empty list.
		if (values == null) {
			newAttribute = new GenericAttribute<String>(attribute.getName());
		} else {
			newAttribute = new GenericAttribute<String>(attribute.getName(), createAttributeValueList(values));
		}

		return(newAttribute);
	}

	private void initializeObject(Entry entry, boolean keepFullDn) {
		// A missing $dn gives an empty identifier rather than null.
		objId = (entry.getString(DN) != null) ? entry.getString(DN) : "";
		// Without keepFullDn, only the value of the first RDN is kept, from the first '=' up to the
		// next ','. For example, "cn=abc,o=x" becomes "abc". A DN without '=' is kept whole.
		if ((keepFullDn == false) && objId.contains("=")) {
			int start = objId.indexOf('=') + 1;
			int end = objId.indexOf(',', start);
			// With no comma, the rest of the string after the '=' is kept: "cn=abc" becomes "abc".
			objId = (end < 0) ? objId.substring(start) : objId.substring(start, end);
		}

		objClass = "";
		String origClass = entry.getString(OBJECTCLASS);
		if (null != origClass) {
			objClass = origClass;
			// The objectclass attribute is removed from the caller's entry itself. It is therefore
			// left out of the attribute list built below and is gone from that entry afterwards;
			// $dn is not removed.
			entry.removeAttribute(OBJECTCLASS);
		}

		/*
		 * build the list
		 */
		String[] names = entry.getAttributeNames();
		for (int i = 0; i < names.length; i++) {
			// Names whose attribute lookup returns null are skipped.
			if (null != entry.getAttribute(names[i])) {
				Attribute<String> prov_attr = createAttribute(entry.getAttribute(names[i]));
				objAttrs.add(prov_attr);
			}
		}
	}

	public FList<Attribute<String>>attributes() {
		return(objAttrs);
	}

	public String getIdentifier() {
		return(objId);
	}

	public FList<String> getNames() {
		// A new list is built on each call, holding the names in attribute order.
		final FListImpl<String> result = new FListImpl<String>(new ArrayList<String>());
		objAttrs.forEach(new Action<Attribute<String>>() {
			public void action(Attribute<String> t) {
				result.add(t.getName());
			}
		});
		return (FList<String>) result;
	}

	public String getObjectClassname() {
		return(objClass);
	}

	public Attribute<String> getValue(String name) {
		Attribute<String> temp = null;
		Iterator<Attribute<String>> iter = objAttrs.iterator();
		while ((iter.hasNext()) && (temp == null)) {
			Attribute<String> value = iter.next();
			// Names must match exactly and case-sensitively. The first matching attribute in list
			// order is returned, or null when none matches.
			if (value.getName().compareTo(name) == 0) {
				temp = value;
			}
		}
		return temp;
	}

	public boolean hasValue(String name) {
		boolean exists = false;
		Attribute<String> attr = getValue(name);
		if(attr != null) {
			// True only when the attribute exists and has at least one value; nameExists, by
			// contrast, is true for an attribute with no values.
			exists = (attr.getValue().size() > 0);
		}
		return exists;
	}

	public boolean nameExists(String name) {
		return getValue(name) != null;
	}
}
