// Stand-in for the web console framework's user task manager: one open panel. It keeps the values
// of the panel's elements, moves them between the elements and the panel's data beans by the
// beans' getters (get..., and is... for yes/no) and setters (an element named "Panel.Name" binds to the bean
// property "Name", case-insensitively, else to the one property ending with that name (or that it ends with) or sharing
// its longest beginning, of several the one that holds a value, else a table element "...Table..." to the beans' one
// table), and hands commands to the registered listeners. Without screen definition files the user's steps come from a script
// (see setScript): "name=value" sets an element (and stores it in its bean, as a user's change
// does), "name[]=0,1" selects table rows or list choices, "name[row][column]=value" sets a table
// cell, SHOW prints the open panel's elements, NEXT goes to the next wizard step, COMPLETE (also
// OK, FINISH) stores the elements, verifies and saves the beans and closes the panel, CANCEL
// closes it, any other word is a command for the listeners (unless the panel disabled it).
// invoke() performs the steps while its panel is open.
package com.ibm.ui.framework;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import com.ibm.aui.UserContext;

public class UserTaskManager {

	private static List s_script = new ArrayList();
	private static List s_messages = new ArrayList();
	private static UserTaskManager s_root;
	private static PrintStream s_out = System.out;

	private String m_auimlFile;
	private String m_panelName;
	private DataBean[] m_beans;
	private UserContext m_userContext;
	private UserTaskManager m_parent;
	private Map m_values = new LinkedHashMap();
	private Map m_states = new LinkedHashMap();
	private Map m_editedRows = new LinkedHashMap();
	private List m_actionListeners = new ArrayList();
	private List m_cancelListeners = new ArrayList();
	private Map m_notifyListeners = new LinkedHashMap();
	private Map m_selectionListeners = new LinkedHashMap();
	private StateMachine m_stateMachine;
	private int m_group = 0;
	private boolean m_open;

	public UserTaskManager(String auimlFile, Properties props, String panelName, DataBean[] beans,
			Object unused, UserContext userContext) {
		this(auimlFile, panelName, beans);
		m_userContext = userContext;
		if (s_root == null) {
			s_root = this;
		}
	}

	public UserTaskManager(String auimlFile, Properties props, String panelName, DataBean[] beans,
			Object unused, UserTaskManager parent) {
		this(auimlFile, panelName, beans);
		m_parent = parent;
		if (s_root == null) {
			s_root = this;
		}
	}

	private UserTaskManager(String auimlFile, String panelName, DataBean[] beans) {
		m_auimlFile = auimlFile;
		m_panelName = panelName;
		m_beans = beans == null ? new DataBean[0] : beans;
	}

	/** The steps the user performs on the panels opened from now on. */
	public static void setScript(List steps) {
		s_script = new ArrayList(steps);
		s_messages = new ArrayList();
		s_root = null;
	}

	public static List getMessages() {
		return s_messages;
	}

	public static UserTaskManager getRoot() {
		return s_root;
	}

	public static void setOut(PrintStream out) {
		s_out = out;
	}

	public Locale getLocale() {
		if (m_userContext != null) {
			return m_userContext.getLocale();
		}
		return m_parent != null ? m_parent.getLocale() : Locale.getDefault();
	}

	/**
	 * Nothing is shown on screen here: the steps come from the script set by setScript and the
	 * output goes to the print stream. In the Toolbox for Java graphical toolbox,
	 * UserTaskManager.invoke displays the panel to the user.
	 */
	public void invoke() {
		m_open = true;
		s_out.println("open " + m_auimlFile + "/" + m_panelName);
		refreshAllElements();
		while (m_open && !s_script.isEmpty()) {
			try {
				perform((String) s_script.remove(0));
			} catch (RuntimeException e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				s_out.println("error " + cause);
			}
		}
	}

	public void dispose() {
		m_open = false;
	}

	private void perform(String step) {
		s_out.println("> " + step);
		int eq = step.indexOf('=');
		if (eq > 0) {
			String name = step.substring(0, eq);
			String value = step.substring(eq + 1);
			if (name.endsWith("[]")) {
				name = name.substring(0, name.length() - 2);
				setSelection(name, value);
			} else if (name.endsWith("]")) {
				int open = name.indexOf('[');
				String[] cell = name.substring(open + 1, name.length() - 1).split("\\]\\[");
				name = name.substring(0, open);
				setCell(name, Integer.parseInt(cell[0]), Integer.parseInt(cell[1]), value);
			} else {
				setValue(name, value);
			}
			storeElement(name);
			fireValueListeners(name, value);
		} else if (step.equals("COMPLETE") || step.equals("OK") || step.equals("FINISH")) {
			complete();
		} else if (step.equals("CANCEL")) {
			m_open = false;
			fireAction(m_cancelListeners, "CANCEL");
			fireAction(m_actionListeners, "CANCEL");
			s_out.println("close " + m_panelName + " (CANCEL)");
		} else if (step.equals("SHOW")) {
			print(s_out);
		} else if (step.equals("NEXT") && m_stateMachine != null) {
			storeAllElements();
			m_group = m_stateMachine.getNextGroup(m_group);
			s_out.println("step " + m_group);
			refreshAllElements();
		} else if (!isEnabled(step)) {
			s_out.println("disabled: " + step);
		} else {
			fireAction(m_actionListeners, step);
		}
	}

	private void complete() {
		try {
			storeAllElements();
			for (int i = 0; i < m_beans.length; i++) {
				m_beans[i].verifyChanges();
			}
		} catch (IllegalUserDataException e) {
			s_out.println("refused: the panel stays open");
			return;
		}
		for (int i = 0; i < m_beans.length; i++) {
			m_beans[i].save();
		}
		m_open = false;
		fireAction(m_actionListeners, "COMPLETE");
		s_out.println("close " + m_panelName + " (COMPLETE)");
	}

	private void fireAction(List listeners, String command) {
		List copy = new ArrayList(listeners);
		for (int i = 0; i < copy.size(); i++) {
			((TaskActionListener) copy.get(i)).actionPerformed(new TaskActionEvent(command));
		}
	}

	private void fireValueListeners(String name, String value) {
		List notify = (List) m_notifyListeners.get(name);
		for (int i = 0; notify != null && i < notify.size(); i++) {
			((TaskNotifyCompleteListener) notify.get(i)).taskCompleted(
					new TaskNotifyCompleteEvent(name, value));
		}
		List selection = (List) m_selectionListeners.get(name);
		for (int i = 0; selection != null && i < selection.size(); i++) {
			((TaskSelectionListener) selection.get(i)).selectionChanged(new TaskSelectionEvent(name));
		}
	}

	public void addTaskActionListener(TaskActionListener listener) {
		m_actionListeners.add(listener);
	}

	public void addCancelListener(TaskActionListener listener) {
		m_cancelListeners.add(listener);
	}

	public void addTaskNotifyCompleteListener(TaskNotifyCompleteListener listener, String element) {
		listenersOf(m_notifyListeners, element).add(listener);
	}

	public void addTaskSelectionListener(TaskSelectionListener listener, String element) {
		listenersOf(m_selectionListeners, element).add(listener);
	}

	private List listenersOf(Map listeners, String element) {
		List list = (List) listeners.get(element);
		if (list == null) {
			list = new ArrayList();
			listeners.put(element, list);
		}
		return list;
	}

	public void setStateMachine(StateMachine stateMachine) {
		m_stateMachine = stateMachine;
	}

	public void addTaskInformation(TaskInformation information) {
		s_messages.add(information);
		s_out.println("message " + information);
	}

	public void setEnabled(String element, boolean enabled) {
		state(element, "enabled", enabled);
	}

	public void setShown(String element, boolean shown) {
		state(element, "shown", shown);
	}

	public void setSelected(String element, boolean selected) {
		state(element, "selected", selected);
	}

	public void setNotifyComplete(String element, boolean notify) {
		state(element, "notify", notify);
	}

	private void state(String element, String state, boolean on) {
		m_states.put(element + "." + state, Boolean.valueOf(on));
	}

	public boolean isEnabled(String element) {
		return !Boolean.FALSE.equals(m_states.get(element + ".enabled"));
	}

	public void setCaptionText(String element, String caption) {
		m_states.put(element + ".caption", caption);
	}

	public void setCaptionImageSrc(String element, String imageSrc) {
		m_states.put(element + ".image", imageSrc);
	}

	public void setAttribute(String element, int attribute, String value) {
		m_states.put(element + ".attribute" + attribute, value);
	}

	public void ensureIndexIsVisible(String element, int index) {
	}

	public void setValue(String element, String value) {
		Binding binding = bind(element);
		m_values.put(binding == null ? element : binding.key, value);
	}

	public String getValue(String element) {
		Object value = m_values.get(element);
		if (value == null) {
			Binding binding = bind(element);
			// an element that names no property is a choice that the screen defines ("Set_name"): it holds its name
			value = binding == null || !binding.property.equalsIgnoreCase(element.substring(element.lastIndexOf('.') + 1))
					? element : m_values.get(binding.key);
		}
		return value == null ? null : value.toString();
	}

	public Object getElement(String element) {
		Binding binding = bind(element);
		Object value = m_values.get(element);
		return value != null || binding == null ? value : m_values.get(binding.key);
	}

	private void setSelection(String element, String value) {
		Binding binding = bind(element);
		String key = binding == null ? element : binding.key;
		if (binding != null && binding.table) {
			String[] parts = value.length() == 0 ? new String[0] : value.split(",");
			int[] rows = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				rows[i] = Integer.parseInt(parts[i].trim());
			}
			m_values.put(key + "Selection", rows);
		} else {
			m_values.put(key, value.length() == 0 ? new String[0] : value.split(","));
		}
	}

	private void setCell(String element, int row, int column, String value) {
		Binding binding = bind(element);
		String key = binding == null ? element : binding.key;
		List rows = (List) m_values.get(key);
		listenersOf(m_editedRows, key).add(Integer.valueOf(row));
		ItemDescriptor[] cells = (ItemDescriptor[]) rows.get(row);
		String name = cells[column] == null ? element + "_" + row + "_" + column : cells[column].getName();
		cells[column] = new ItemDescriptor(name, value);
	}

	public String[] getSelectedElementNames(String element) {
		Binding binding = bind(element);
		String key = binding == null ? element : binding.key;
		Object value = m_values.get(key + "Selection");
		if (value instanceof int[]) {
			int[] rows = (int[]) value;
			List rowList = (List) m_values.get(key);
			String[] names = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				ItemDescriptor[] row = rowList == null || rows[i] >= rowList.size() ? null
						: (ItemDescriptor[]) rowList.get(rows[i]);
				names[i] = row != null && row.length > 0 && row[0] != null ? row[0].getName()
						: String.valueOf(rows[i]);
			}
			return names;
		}
		value = m_values.get(key);
		if (value instanceof String[]) {
			return (String[]) value;
		}
		return value == null ? new String[0] : new String[] { value.toString() };
	}

	// binding of elements to bean properties

	private static class Binding {
		DataBean bean;
		String property;
		String getter;
		String key;
		boolean table;
	}

	private Binding bind(String element) {
		String name = element.substring(element.lastIndexOf('.') + 1);
		List all = properties();
		// "Java_Properties.PropertyList": of several beans, the one whose class names the element's first word
		if (m_beans.length > 1 && element.indexOf('.') > 0) {
			String word = element.split("[._]")[0];
			List named = new ArrayList();
			for (Iterator it = all.iterator(); it.hasNext();) {
				Binding binding = (Binding) it.next();
				if (binding.bean.getClass().getSimpleName().indexOf(word) >= 0) {
					named.add(binding);
				}
			}
			if (!named.isEmpty() && named.size() < all.size()) {
				all = named;
			}
		}
		for (Iterator it = all.iterator(); it.hasNext();) {
			Binding binding = (Binding) it.next();
			if (binding.property.equalsIgnoreCase(name)) {
				return binding;
			}
		}
		Binding found = null;
		int best = 3;
		boolean unique = false;
		for (Iterator it = all.iterator(); it.hasNext();) {
			Binding binding = (Binding) it.next();
			String property = binding.property.toLowerCase();
			int common = property.endsWith(name.toLowerCase()) || name.toLowerCase().endsWith(property)
					? property.length() : 0;
			while (common < Math.min(property.length(), name.length())
					&& property.charAt(common) == Character.toLowerCase(name.charAt(common))) {
				common++;
			}
			if (common > best) {
				best = common;
				found = binding;
				unique = true;
			} else if (common == best && found != null) {
				// of several sharing as long a beginning, the one that holds a value ("Condition2": Condition_Prop)
				boolean held = m_values.get(binding.key) != null;
				if (held && m_values.get(found.key) == null) {
					found = binding;
					unique = true;
				} else if (held == (m_values.get(found.key) != null)) {
					unique = false;
				}
			}
		}
		if (found != null && unique) {
			return found;
		}
		if (name.indexOf("Table") >= 0) {
			found = null;
			for (Iterator it = all.iterator(); it.hasNext();) {
				Binding binding = (Binding) it.next();
				if (binding.table) {
					if (found != null) {
						return null;
					}
					found = binding;
				}
			}
			return found;
		}
		return null;
	}

	private List properties() {
		List list = new ArrayList();
		for (int b = 0; b < m_beans.length; b++) {
			Method[] methods = m_beans[b].getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				String name = methods[i].getName();
				if (methods[i].getParameterTypes().length != 0 || !(name.startsWith("get")
						|| name.startsWith("is") && methods[i].getReturnType() == boolean.class)
						|| methods[i].getDeclaringClass() == Object.class) {
					continue;
				}
				String property = name.substring(name.startsWith("is") ? 2 : 3);
				Binding binding = new Binding();
				binding.bean = m_beans[b];
				binding.getter = name;
				if (property.endsWith("RowCount") && !property.endsWith("FilteredRowCount")) {
					binding.property = property.substring(0, property.length() - "RowCount".length());
					binding.table = true;
				} else if (isSimple(methods[i].getReturnType()) && !isTablePart(methods, property)) {
					binding.property = property;
				} else {
					continue;
				}
				list.add(binding);
			}
		}
		// a property that several beans have is kept per bean
		for (int i = 0; i < list.size(); i++) {
			Binding binding = (Binding) list.get(i);
			binding.key = binding.property;
			for (int j = 0; j < list.size(); j++) {
				Binding other = (Binding) list.get(j);
				if (other.bean != binding.bean && other.property.equals(binding.property)) {
					binding.key = binding.bean.getClass().getSimpleName() + "." + binding.property;
				}
			}
		}
		return list;
	}

	private static boolean isTablePart(Method[] methods, String property) {
		String[] suffixes = { "RowStatus", "FilteredRowCount", "Selection" };
		for (int s = 0; s < suffixes.length; s++) {
			if (property.endsWith(suffixes[s])) {
				String table = property.substring(0, property.length() - suffixes[s].length());
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().equals("get" + table + "RowCount")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean isSimple(Class type) {
		return type == String.class || type == String[].class || type == Date.class || type == Calendar.class
				|| type == boolean.class || type == int.class || type == long.class
				|| type == double.class || type == float.class;
	}

	private static Object call(Object target, String method, Class[] types, Object[] args)
			throws Exception {
		Method m;
		try {
			m = target.getClass().getMethod(method, types);
		} catch (NoSuchMethodException e) {
			return null;
		}
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		}
	}

	public void refreshElement(String element) {
		Binding binding = bind(element);
		if (binding != null) {
			refresh(binding);
		}
	}

	public void refreshAllElements() {
		for (Iterator it = properties().iterator(); it.hasNext();) {
			refresh((Binding) it.next());
		}
	}

	private void refresh(Binding binding) {
		try {
			String p = binding.property;
			String k = binding.key;
			if (binding.table) {
				Object count = call(binding.bean, "get" + p + "RowCount", new Class[0], new Object[0]);
				List rows = new ArrayList();
				for (int i = 0; count != null && i < ((Integer) count).intValue(); i++) {
					rows.add(call(binding.bean, "get" + p + "RowAt", new Class[] { int.class },
							new Object[] { Integer.valueOf(i) }));
				}
				m_values.put(k, rows);
				Object selection = call(binding.bean, "get" + p + "Selection", new Class[0], new Object[0]);
				m_values.put(k + "Selection", selection);
			} else {
				m_values.put(k, call(binding.bean, binding.getter, new Class[0], new Object[0]));
				Object choices = null;
				try {
					choices = call(binding.bean, "get" + p + "List", new Class[0], new Object[0]);
				} catch (RuntimeException e) {
					// choices the bean does not hold are fixed in the screen definition
				}
				if (choices != null) {
					m_values.put(k + "List", choices);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void storeElement(String element) {
		Binding binding = bind(element);
		if (binding != null) {
			store(binding);
		}
	}

	public void storeAllElements() {
		for (Iterator it = properties().iterator(); it.hasNext();) {
			store((Binding) it.next());
		}
	}

	private void store(Binding binding) {
		String p = binding.property;
		String k = binding.key;
		try {
			if (binding.table) {
				List rows = (List) m_values.get(k);
				List edited = (List) m_editedRows.remove(k);
				for (int i = 0; edited != null && i < edited.size(); i++) {
					call(binding.bean, "set" + p + "RowAt", new Class[] { int.class, ItemDescriptor[].class },
							new Object[] { edited.get(i), rows.get(((Integer) edited.get(i)).intValue()) });
				}
				Object selection = m_values.get(k + "Selection");
				call(binding.bean, "set" + p + "Selection", new Class[] { int[].class },
						new Object[] { selection == null ? new int[0] : selection });
				return;
			}
			Object value = m_values.get(k);
			if (value == null || (value instanceof String[] && Arrays.asList((String[]) value).contains(null))) {
				return;
			}
			Method[] methods = binding.bean.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals("set" + p) && methods[i].getParameterTypes().length == 1) {
					Class type = methods[i].getParameterTypes()[0];
					Object converted = convert(value, type);
					// a value that the bean holds already is not handed to it again
					if (converted != null && !Objects.deepEquals(converted,
							call(binding.bean, binding.getter, new Class[0], new Object[0]))) {
						call(binding.bean, "set" + p, new Class[] { type }, new Object[] { converted });
					}
					return;
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object convert(Object value, Class type) {
		if (type.isInstance(value)) {
			return value;
		}
		String s = value instanceof String[] ? String.join(",", (String[]) value) : value.toString();
		if (type == String.class) {
			return s;
		} else if (type == String[].class) {
			return s.length() == 0 ? new String[0] : s.split(",");
		} else if (type == double.class) {
			return Double.valueOf(s);
		} else if (type == int.class) {
			return Integer.valueOf(s);
		} else if (type == long.class) {
			return Long.valueOf(s);
		} else if (type == float.class) {
			return Float.valueOf(s);
		} else if (type == boolean.class) {
			return Boolean.valueOf(s);
		} else if (type == Calendar.class) {
			// a date field: yyyy-MM-dd
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(java.sql.Date.valueOf(s));
			return calendar;
		}
		return null;
	}

	/** Prints the panel's elements: values, table rows (with the selection) and choices. */
	public void print(PrintStream out) {
		out.println("panel " + m_auimlFile + "/" + m_panelName);
		for (Iterator it = m_values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			if (value instanceof List) {
				List rows = (List) value;
				out.println("  " + entry.getKey() + " (" + rows.size() + " rows)");
				for (int i = 0; i < rows.size(); i++) {
					out.println("    " + i + ": " + text(rows.get(i)));
				}
			} else if (value != null) {
				out.println("  " + entry.getKey() + " = " + text(value));
			}
		}
	}

	private static String text(Object value) {
		if (value instanceof Object[]) {
			StringBuffer sb = new StringBuffer();
			Object[] items = (Object[]) value;
			for (int i = 0; i < items.length; i++) {
				sb.append(i == 0 ? "" : " | ").append(items[i]);
			}
			return sb.toString();
		}
		if (value instanceof int[]) {
			StringBuffer sb = new StringBuffer();
			int[] items = (int[]) value;
			for (int i = 0; i < items.length; i++) {
				sb.append(i == 0 ? "" : ",").append(items[i]);
			}
			return "[" + sb + "]";
		}
		return String.valueOf(value);
	}
}
