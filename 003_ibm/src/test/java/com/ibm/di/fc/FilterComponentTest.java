/*
 * Checks that a function component loaded through AssemblyLineComponent with javaclass set to
 * FilterComponent returns the very entry it is given when the entry matches the LDAP-style
 * "filter" parameter, and null when it does not. Both perform helpers build a FunctionConfigImpl,
 * initialize the component, then call perform on it, so each assertion runs a freshly loaded
 * component. The cases cover where the filter comes from (the item, its screen part, or a linked
 * property), the and, or, not, substring, presence and ordering items, hex escapes and white
 * space, and the exceptions for an approximate item or a bad or missing filter.
 */
package com.ibm.di.fc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.di.config.base.FunctionConfigImpl;
import com.ibm.di.config.base.MetamergeConfigImpl;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.AssemblyLineComponent;

import org.junit.Test;

/**
 * The filter function component, loaded and initialized as the server loads a function component
 * with parameter "filter": an entry that matches passes, one that does not gives null.
 */
public class FilterComponentTest {

	/**
	 * Puts the filter on the item's own parameters, the source that filterSetOnItsScreen shows a
	 * non-empty screen value overrides.
	 */
	private static Object perform(String filter, Entry entry) throws Exception {
		FunctionConfigImpl config = new FunctionConfigImpl();
		config.setParameter("filter", filter);
		return perform(config, entry);
	}

	/**
	 * Name and javaclass are set here on every config, so callers only supply where the filter
	 * comes from; a bad or missing filter surfaces as an exception out of this helper.
	 */
	private static Object perform(FunctionConfigImpl config, Entry entry) throws Exception {
		config.setName("filter");
		config.setParameter("javaclass", FilterComponent.class.getName());
		AssemblyLineComponent component = new AssemblyLineComponent(null, "filter", config, null);
		// initialize has to run before getComponent, since the component is created and configured
		// during initialization.
		component.initialize();
		return ((FunctionInterface) component.getComponent()).perform(entry);
	}

	/**
	 * mail has two values so that matching is tested against any one value, description holds
	 * parentheses for the escape tests, and age is the string "30" used by the ordering items.
	 */
	private static Entry person() {
		Entry entry = new Entry();
		entry.addAttributeValue("cn", "Alice Smith");
		entry.addAttributeValue("sn", "Smith");
		entry.addAttributeValue("mail", "a@example.org");
		entry.addAttributeValue("mail", "alice@example.com");
		entry.addAttributeValue("age", "30");
		entry.addAttributeValue("description", "(staff)");
		return entry;
	}

	@Test
	public void matchingEntryPassesOthersGiveNull() throws Exception {
		Entry entry = person();
		assertSame(entry, perform("(&(sn=Smith)(mail=alice@example.com))", entry));
		assertNull(perform("(&(sn=Smith)(mail=bob@example.com))", entry));
	}

	@Test
	public void filterSetOnItsScreen() throws Exception {
		// the function's screen (FunctionConfigUI) edits the part getFunctionConfig(); the item's own filter gives way, but not to a field typed in and cleared (an empty value)
		for (String screen : new String[] { "(sn=Smith)", "" }) {
			FunctionConfigImpl config = new FunctionConfigImpl();
			// With "(sn=Smith)" on the screen the item holds "(sn=Jones)", which would fail, so
			// passing proves the screen wins; with "" on the screen the item holds "(sn=Smith)",
			// so passing proves an empty screen value leaves the item's filter in force.
			config.setParameter("filter", screen.isEmpty() ? "(sn=Smith)" : "(sn=Jones)");
			config.getFunctionConfig().setParameter("filter", screen);
			Entry entry = person();
			assertSame(entry, perform(config, entry));
		}
	}

	@Test
	public void filterLinkedToAPropertyOnItsScreen() throws Exception {
		// the screen's Parameter Info links the filter to an external property of the configuration
		FunctionConfigImpl config = new FunctionConfigImpl();
		config.setMetamergeConfig(new MetamergeConfigImpl());
		config.getMetamergeConfig().getExternalProperties().setParameter("team.filter", "(sn=Smith)");
		// The filter comes only from the {property.team.filter} link, resolved through the
		// external properties of the configuration set just above; without setMetamergeConfig
		// there would be nothing to resolve against.
		config.getFunctionConfig().setParameterPropertySource("filter", "{property.team.filter}");
		Entry entry = person();
		assertSame(entry, perform(config, entry));
	}

	@Test
	public void operatorsAndItems() throws Exception {
		Entry entry = person();
		assertSame(entry, perform("(|(sn=Jones)(cn=Alice*))", entry));
		assertNull(perform("(|(sn=Jones)(cn=Bob*))", entry));
		assertSame(entry, perform("(!(sn=Jones))", entry));
		assertNull(perform("(!(sn=Smith))", entry));
		// "*lice S*" has wildcards at both ends, so "Alice Smith" matches on the inner text alone.
		assertSame(entry, perform("(cn=*lice S*)", entry));
		assertSame(entry, perform("(mail=*@example.com)", entry));
		assertNull(perform("(cn=*Bob*)", entry));
		// A presence item passes for any attribute the entry has and fails for title, which is
		// absent.
		assertSame(entry, perform("(description=*)", entry));
		assertNull(perform("(title=*)", entry));
		// Age equals 30, so both >= and <= pass; with title absent both ordering items give null.
		assertSame(entry, perform("(age>=30)", entry));
		assertSame(entry, perform("(age<=30)", entry));
		assertNull(perform("(title>=30)", entry));
		assertNull(perform("(title<=30)", entry));
		assertSame(entry, perform("(&(|(sn=Jones)(sn=Smith))(!(cn=Bob*))(age=30))", entry));
	}

	@Test
	public void escapedValuesAndWhiteSpace() throws Exception {
		Entry entry = person();
		// \28 and \29 are the hex escapes for the parentheses, so the value compared is "(staff)".
		assertSame(entry, perform("(description=\\28staff\\29)", entry));
		assertSame(entry, perform("(cn=Alice \\53mith)", entry));
		// Spaces around the operator and between items are skipped by the parser.
		assertSame(entry, perform("( & (sn=Smith) (age=30) )", entry));
		// Equality compares the whole value, so "Alice" does not match "Alice Smith".
		assertNull(perform("(cn=Alice)", entry));
	}

	@Test
	public void escapedBackslashBesideOther5C() throws Exception {
		Entry entry = person();
		entry.addAttributeValue("room", "5C");
		entry.addAttributeValue("path", "c:\\x");
		// "5C" without a backslash stays literal text, while \5C decodes to a backslash so the
		// value reads c:\x; both must hold in the same filter.
		assertSame(entry, perform("(&(room=5C)(path=c:\\5Cx))", entry));
	}

	@Test
	public void substringValueDotIsNoWildcard() throws Exception {
		Entry entry = person();
		// The dot is literal, not a one-character wildcard, so "Alice.S*" fails against "Alice
		// Smith", while the literal dot in "example.c*" matches.
		assertNull(perform("(cn=Alice.S*)", entry));
		assertSame(entry, perform("(mail=alice@example.c*)", entry));
	}

	@Test
	public void approximateMatchIsNotEvaluated() throws Exception {
		try {
			perform("(cn~=Alice Smith)", person());
			fail();
		} catch (UnsupportedOperationException e) {
			// the approximate item parses, and its evaluation reports that it is not implemented
		}
	}

	@Test
	public void badOrMissingFilter() throws Exception {
		Entry entry = person();
		// a filter that does not parse, or none, fails instead of passing the entry
		for (String filter : new String[] { "(cn=Alice", "cn=Alice", "" }) {
			try {
				perform(filter, entry);
				fail(filter);
			} catch (Exception e) {
				// An empty filter must fail with "Missing filter criteria." and an unparsable one
				// with "Filter could not be applied"; any other exception is rethrown so the test
				// fails.
				if (!e.getMessage().startsWith(filter.isEmpty() ? "Missing filter criteria." : "Filter could not be applied")) {
					throw e;
				}
			}
		}
	}
}
