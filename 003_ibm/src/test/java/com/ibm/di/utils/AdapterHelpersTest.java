/*
 * Pins the input and output rules of the static helpers that scripts call: RDN and DN string
 * handling, password masking, LDAP and OS/400 filter rewriting, property parsing with defaults,
 * message lookup, unique IDs and OIDs, string edits, and the PeopleTools error handler. Each test
 * feeds literal values and asserts the exact result, including how the AdapterUtils and
 * LDAPAdapterUtils variants differ on the same input. Only OS400AdapterUtils needs a call order:
 * initmap before any name lookup.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import java.util.Vector;

import org.junit.Test;

/**
 * Rules of the helpers that assembly line scripts call.
 */
public class AdapterHelpersTest {

	@Test
	public void rdnValueStopsAtFirstUnescapedComma() {
		// The value runs from after the first '=' to the first unescaped comma, or to the end when
		// there is no comma.
		assertEquals("John", AdapterUtils.extractRDNValue("cn=John,ou=people,dc=example"));
		// The escaped comma is kept, backslash included, so the result is a\,b and not a.
		assertEquals("a\\,b", AdapterUtils.extractRDNValue("cn=a\\,b,ou=x"));
		assertEquals("John", AdapterUtils.extractRDNValue("cn=John"));
		// Without '=' the value is empty.
		assertEquals("", AdapterUtils.extractRDNValue("John"));
		assertEquals("a\\,b", LDAPAdapterUtils.fExtractRDNValue("cn=a\\,b,ou=x"));
		assertEquals("cn", AdapterUtils.extractRDNAttribute("cn=John,ou=x"));
		// For a string without '=', AdapterUtils returns the whole string as the attribute, while
		// LDAPAdapterUtils returns an empty one.
		assertEquals("John", AdapterUtils.extractRDNAttribute("John"));
		assertEquals("", LDAPAdapterUtils.fExtractRDNAttribute("John"));
	}

	@Test
	public void rdnValueWithTrailingSpacesOrNoClosingQuote() {
		// Trailing spaces are not trimmed, and an opening quote with no closing one is kept as
		// part of the value, in both variants.
		assertEquals("John  ", AdapterUtils.extractRDNValue("cn=John  "));
		assertEquals("\"John", AdapterUtils.extractRDNValue("cn=\"John"));
		assertEquals("John  ", LDAPAdapterUtils.fExtractRDNValue("cn=John  "));
		assertEquals("\"John", LDAPAdapterUtils.fExtractRDNValue("cn=\"John"));
	}

	@Test
	public void escapeDNValueEscapesSpecialCharacters() {
		// Each of , = + ; # < > is preceded by a backslash.
		assertEquals("a\\,b\\=c\\+d\\;e\\#f\\<g\\>", AdapterUtils.escapeDNValue("a,b=c+d;e#f<g>"));
		// A backslash becomes two and a double quote gets a backslash before it; null gives an
		// empty string rather than an exception.
		assertEquals("a\\\\b\\\"c", AdapterUtils.escapeDNValue("a\\b\"c"));
		assertEquals("", AdapterUtils.escapeDNValue(null));
	}

	@Test
	public void maskPwdInWorkMasksPasswordsInACopy() {
		Entry work = new Entry();
		work.setAttribute("eruid", "alice");
		work.setAttribute("erpassword", "secret");
		work.getAttribute("erpassword").setOper(Attribute.ATTRIBUTE_ADD);
		// maskPwdInWork returns a separate entry: erpassword reads "****" with its ADD operation
		// kept, eruid is unchanged, and the original still holds "secret".
		Entry masked = AdapterUtils.maskPwdInWork(work);
		assertEquals("****", masked.getString("erpassword"));
		assertEquals(Attribute.ATTRIBUTE_ADD, masked.getAttribute("erpassword").getOper());
		assertEquals("alice", masked.getString("eruid"));
		assertEquals("secret", work.getString("erpassword"));
	}

	@Test
	public void ldapHelpers() {
		// The base DN is the trailing part both DNs share, here dc=example; with o=one and o=two
		// nothing is shared, so it is empty.
		assertEquals("dc=example", LDAPAdapterUtils.determineBaseDN("uid=a,ou=people,dc=example", "cn=g,ou=groups,dc=example"));
		assertEquals("", LDAPAdapterUtils.determineBaseDN("uid=a,o=one", "cn=g,o=two"));
		// Inside the compound filter, objectClass=erLdapAccount maps to the given account class
		// and erUid to the given user attribute, all lowercased, so Bob becomes bob; a lone
		// objectClass item is only lowercased.
		assertEquals("(&(objectclass=posixaccount)(uid=bob))",
			LDAPAdapterUtils.transformFilter("(&(objectClass=erLdapAccount)(erUid=Bob))", "posixaccount", "posixgroup", "uid", "cn"));
		assertEquals("(objectclass=erldapaccount)",
			LDAPAdapterUtils.transformFilter("(objectClass=erLdapAccount)", "posixaccount", "posixgroup", "uid", "cn"));
		// Both '=' and ',' are dropped: cn=a,ou=b becomes cnaoub.
		assertEquals("cnaoub", LDAPAdapterUtils.fPrepareDN("cn=a,ou=b"));

		Entry row = new Entry();
		row.setAttribute(LDAPAdapterUtils.ER_LDAP_GROUP_NAME, "staff");
		row.setAttribute("other", "x");
		Entry result = new Entry();
		// Of the two attributes, only the group name is copied, and its operation becomes 'u'.
		LDAPAdapterUtils.copyStatusToWork(row, result);
		assertEquals("staff", result.getString(LDAPAdapterUtils.ER_LDAP_GROUP_NAME));
		assertEquals('u', result.getAttribute(LDAPAdapterUtils.ER_LDAP_GROUP_NAME).getOper());
		assertNull(result.getAttribute("other"));
	}

	@Test
	public void os400AttributeMapAndFilters() {
		// initmap fills the map the lookup reads; the lookup is case sensitive, so the upper-case
		// name gives null.
		OS400AdapterUtils.initmap();
		assertEquals("eruid", OS400AdapterUtils.getItimSideAttrName("os400-profile"));
		assertNull(OS400AdapterUtils.getItimSideAttrName("OS400-PROFILE"));

		// A presence item on eruid, in any case, and the account object class both become
		// (os400-gid=0), the group object class becomes its negation, and eruid=bob becomes
		// os400-profile=bob.
		assertEquals("(os400-gid=0)", OS400AdapterUtils.transform_filter("(ERUID=*)"));
		assertEquals("(os400-profile=bob)", OS400AdapterUtils.transform_filter("(eruid=bob)"));
		assertEquals("(os400-gid=0)", OS400AdapterUtils.transform_filter("(objectclass=erIDIOS400Account)"));
		assertEquals("(!(os400-gid=0))", OS400AdapterUtils.transform_filter("(objectclass=erIDIOS400Group)"));
		assertEquals("(os400-gid=0)", OS400AdapterUtils.transform_filter("(objectClass=erIDIOS400Account)"));

		// Null, empty, a leading wildcard, more than one wildcard and a compound & filter are
		// unsupported; presence, equality and a single trailing wildcard are supported.
		assertTrue(OS400AdapterUtils.filter_notSupported(null));
		assertTrue(OS400AdapterUtils.filter_notSupported(""));
		assertFalse(OS400AdapterUtils.filter_notSupported("(eruid=*)"));
		assertFalse(OS400AdapterUtils.filter_notSupported("(objectclass=*)"));
		assertFalse(OS400AdapterUtils.filter_notSupported("(eruid=bob)"));
		assertFalse(OS400AdapterUtils.filter_notSupported("(eruid=bo*)"));
		assertTrue(OS400AdapterUtils.filter_notSupported("(eruid=b*b*)"));
		assertTrue(OS400AdapterUtils.filter_notSupported("(eruid=*b)"));
		assertTrue(OS400AdapterUtils.filter_notSupported("(&(eruid=a)(cn=b))"));
	}

	@Test
	public void routinesPropertyValuesAndMessages() {
		// A negative number, text that does not parse, or null gives the default; "-5" with
		// default 1 gives 1.
		assertEquals(5, Routines.getPropertyIntValue("5", 1));
		assertEquals(1, Routines.getPropertyIntValue("-5", 1));
		assertEquals(1, Routines.getPropertyIntValue("five", 1));
		assertEquals(7, Routines.getPropertyIntValue(null, 7));
		assertEquals(20L, Routines.getPropertyLongValue("20", 3L));
		assertEquals(3L, Routines.getPropertyLongValue("x", 3L));

		// A missing bundle gives null, and with no bundle getMSGorKEY falls back to the key while
		// getMSG gives null.
		assertNull(Routines.getResourceBundle("no.such.Bundle"));
		assertEquals("NO_SUCH_KEY", Routines.getMSGorKEY(null, "NO_SUCH_KEY"));
		assertNull(Routines.getMSG(null, "NO_SUCH_KEY"));
	}

	@Test
	public void universalOIDsAreUniqueAndRoundTrip() {
		// Each call gives a new 36-character ID.
		String first = Routines.getUniqueID();
		String second = Routines.getUniqueID();
		assertEquals(36, first.length());
		assertFalse(first.equals(second));

		// Two OIDs from the singleton manager differ; parsing one's toString gives an OID equal to
		// it with the same hash, neither less than the other, and equals also accepts a
		// UniversalOIDOwner whose getOID returns an equal OID.
		UniversalOID a = UniversalOIDManager.singleton().createOID();
		UniversalOID b = UniversalOIDManager.singleton().createOID();
		assertFalse(a.equals(b));
		UniversalOID parsed = new UniversalOID(a.toString());
		assertEquals(a, parsed);
		assertEquals(a.hashCode(), parsed.hashCode());
		assertFalse(a.lessThen(parsed));
		assertFalse(parsed.lessThen(a));
		final UniversalOID owned = a;
		assertTrue(parsed.equals(new UniversalOIDOwner() {
			public UniversalOID getOID() {
				return owned;
			}
		}));
	}

	@Test
	public void stringHelpers() {
		StringBuffer sb = new StringBuffer("0000-0000");
		// The text ends just before offset 4: "ab" has length 2, so it replaces indices 2 and 3,
		// giving 00ab-0000.
		StringUtils.overWrite(sb, 4, "ab");
		assertEquals("00ab-0000", sb.toString());
		// The single byte 0xe9 becomes the character with the same code, U+00E9.
		assertEquals("\u00e9", StringUtils.createString(new byte[] {(byte) 0xe9}, 0, 1));
		// Every space is removed, not only the leading and trailing ones.
		assertEquals("abc", StringUtility.compact(" a b c "));
	}

	@Test
	public void defaultOnErrorHandlerMarksWorkFailed() {
		Entry work = new Entry();
		work.setAttribute("eruid", "alice");
		Entry result = new Entry();
		result.setAttribute("message", "duplicate");
		// With status 1 the work entry keeps its attributes; with status 2 they are cleared and
		// the status, the reason key and an argument built as "Error while adding user: " plus the
		// result's message are stored as properties.
		PeopleToolsAdapterUtils.DefaultOnErrorHandler(1, work, "r", result);
		assertEquals("alice", work.getString("eruid"));
		PeopleToolsAdapterUtils.DefaultOnErrorHandler(2, work, "com.example.ADD_FAILED", result);
		assertEquals(0, work.size());
		assertEquals(new Integer(2), work.getProperty("STATUSCODE"));
		assertEquals("com.example.ADD_FAILED", work.getProperty("REASON_MESSAGE"));
		assertEquals("Error while adding user: duplicate", ((Vector) work.getProperty("REASON_MESSAGE_ARGS")).get(0));
	}
}
