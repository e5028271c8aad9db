/*
 * Builds the text of a single markup element from a name, a map of attributes and an optional
 * value object. open() writes the start tag with each attribute as name="value", close() writes
 * the matching end tag, and toString() puts the value between them, or emits one self-closing tag
 * when there is no value. The open flag links these calls: close() writes an end tag only once
 * open() has run on this instance, and otherwise emits a self-closing tag. The many string
 * constants hold element names, attribute names, attribute values and a few markup fragments for
 * callers to use.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.HashMap;
import java.util.Map;

public class Tag
{
	/**
	 * Written as given after '<' in open() and after '</' in close().
	 */
	private String tagName;
	/**
	 * Set to true by every call to open(), including the self-closing form used by close() and
	 * toString(), and never reset, so it records whether a start tag has been produced at least
	 * once.
	 */
	private boolean open = false;
	/**
	 * Created empty by the constructor, so it is not null after construction; because it is a
	 * HashMap, open() writes attributes in the map's iteration order, not in the order they were
	 * added.
	 */
	private Map<String,String> attributes = null;
	/**
	 * Any object; toString() inserts value.toString() between the tags, and null selects the
	 * self-closing form.
	 */
	private Object value;
	
	// Define some key characters
	private static final char LT = '<';
	private static final char GT = '>';
	private static final char SL = '/';
	private static final char SPACE = ' ';
	private static final char EQUALS = '=';
	private static final char DQUOTE = '"';
	
	// Put common tag attribute-value strings here
	public final static String QUOTE = "\"";
	/**
	 * Shared names for callers to use as tag names, attribute keys and attribute values; of all
	 * these constants, the methods of this class read only CDATA_OPEN and CDATA_CLOSE.
	 */
	public final static String DAY = "day";
	public final static String MONTH = "month";
	public final static String YEAR = "year";
	public final static String TIME = "time";
	public final static String DATE_OPT_INPUT = "optDateInput"; // For searchscreen
	public final static String LABEL_LOOKUP_SYMBOL = "$"; 
	public final static String FORM_TREE = "formTree";   // for registry update requests
	public final static String DEFAULT_INPUT_SIZE = "50";
	public final static String XML = "";
	public final static String REGISTRY = "registry";
	public final static String CATEGORY = "category";
	public final static String PRECLUDED_CLASSES = "precludedClasses";
	public final static String CLASS = "class";
	public final static String URI = "uri";
	public final static String RESOURCE = "resource";
	public final static String ATTRIBUTE = "attribute";
	public final static String SOURCE_ATTRIBUTE = "sourceAttribute";
	public final static String SEARCH_ATTRIBUTE = "searchAttribute";
	public final static String OPERATOR = "operator";
	public final static String OBJECT_CLASS = "objectClass";
	public final static String SHOW_QUERY_UI = "showQueryUI";
	public final static String PAGINATE_RESULTS = "paginateResults";
	public final static String ALIGN = "align";
	public final static String LEFT = "left";
	public final static String RIGHT = "right";
	public final static String INLINE = "inline";
	public final static String DATA_TYPE = "data_type";             // Field for LDAP attribute syntax
	public final static String DATA_TYPE_LABEL = "data_type_label"; // Field for LDAP attribute syntax label
	public final static String OBJECT_PROFILE = "object_profile"; // for Attribute profiles
	public final static String LOGIN_HOURS = "loginHours";        // for view
	public final static String ORIENTATION = "orientation";       // for form
	public final static String INTERVAL = "interval";    
	public final static String GRID = "grid";
	public final static String GRID_CELL = "gridCell";	 
	public final static String ID = "id";
	public final static String TABLE = "table";
	public final static String INNER_TABLE = "innerTable"; // For builds of tables inside of cells.
	public final static String INNER_ROW = "innerRow";     // For rows in a table inside a cell.
	public final static String TR = "tr";
	public final static String INSERT_EMPTY_ROW = "insertEmptyRow"; // For list.
	public final static String TD = "td";
	public final static String BORDER = "border";
	public final static String COLUMNS = "columns";
	public final static String MESSAGE = "message";
	public final static String QUOTE_TAG = "quote";
	public final static String QUIT_URL = "quitURL";
	public final static String LIST = "list";
	public final static String FOOT_NOTE = "footNote";
	public final static String LISTHEADER = "listHeader";
	public final static String NO_ABORT = "noAbort";
	public final static String BUTTON = "button";
	public final static String LINKTEXT = "linkText";
	public final static String COLHEADER = "colHeader";
	public final static String SORT = "sort";
	public final static String TEXT = "text";
	public final static String ANCHOR = "anchor";
	public final static String DATE = "date";
	public final static String MSECS = "msecs";
	public final static String SUBHEADER = "subHeader";
	public final static String LISTBODY = "listBody";
	public final static String DATACOLS = "dataCols";
	public final static String ACTION_COLS = "actionCols";
	public final static String CUE = "cue";
	public final static String ROWS = "rows";
	public final static String COLS = "cols";
	public final static String NO_WRAP = "nowrap";
	public final static String CHECKBOX = "checkbox";
	public final static String DISABLED = "disabled";
	public final static String YES = "yes";
	public final static String NO = "no";
	public final static String COLUMNICON = "columnIcon";
	public final static String URL = "url";
	public final static String ALT = "alt";
	public final static String IMAGE = "image";
	public final static String SUBTITLE = "subtitle";
	public final static String PASSWORD = "password";
	public final static String PASSWORD_POPUP = "passwordPopup"; // Display popup for password.
	public final static String ASTERISKS = "**********";
	public final static String A = "a";
	public final static String HREF = "href";
	public final static String PAGE = "page";       // For a page tag which can be used also for reports.
	public final static String FORM = "form";
	public final static String CUSTOM_FORM = "customForm";
	public final static String PLAIN = "plain";
	public final static String SUBMIT_BUTTON = "submitButton";
	public final static String NO_SUBMIT = "submitButton";
	public final static String CONTINUE = "continue";
	public final static String NO_RESET = "no_reset";
	public final static String FORM_ELEMENT = "formElement";
	public final static String FORM_ELEMENT_FREE = "formElementFree";
	public final static String MULTI_INPUT = "multiInput";
	public final static String BODY = "body";
	public final static String HEAD = "head";
	public final static String HEADER = "header";
	public final static String FOOTER = "footer";
	public final static String TABBED_FORM = "tabbedForm";
	public final static String TABSYSTEM = "tabSystem";
	public final static String TAB = "tab";
	public final static String INPUT = "input";
	public final static String MAX_LENGTH = "maxlength";
	public final static String HIDDEN = "hidden";
	public final static String RADIO_GROUP = "radioGroup";
	public final static String BIT_STRING = "bitString"; 
	public final static String GROUP = "group"; 
	public final static String ELEMENT = "element"; 
	public final static String RULE = "rule"; 
	public final static String TARGETS = "targets"; 
	public final static String DATE_INPUT = "dateInput";
	public final static String HOURS_AND_MINUTES = "hoursAndMinutes";
	public final static String MAX_YEAR = "maxYear";       // maxYear is the highest year number allowed and not active by default.
	public final static String MAX_YEAR_RANGE = "maxRangeYear";  // maxRangeYear is the number of years after the current YEAR.
	public final static String SPAN_YEAR_RANGE = "spanYearRange";  // 2 number span of years around current year.
	public final static String MIN_YEAR = "minYear";       // minYear is the minimum year number allowed and not active by default.
	public final static String MIN_YEAR_RANGE = "minRangeYear";  // minRangeYear is the number of YEARs before the current YEAR.
	public final static String SPAN_MIN_YEAR_RANGE = "spanMinYearRange";
	public final static String IS_NEVER_REQUIRED = "isNeverRequired";
	public final static String PICTURE = "picture";
	public final static String IMG = "img";
	public final static String SRC = "src";
	public final static String ADDRESS = "address";
	public final static String PHONE = "phone";
	public final static String COUNTRYCODE = "countrycode";
	public final static String AREACODE = "areacode";
	public final static String PHONENUMBER = "phonenumber";
	public final static String EXTENSION = "extension";
	public final static String IPADDRESS = "ipAddress";
	public final static String RESOURCE_LOCATION = "resourceLocation";
	public final static String PROTOCOL = "protocol";
	public final static String HOST = "host";
	public final static String PATH_INFO = "pathInfo";
	public final static String DIR = "dir";
	public final static String DIRECTION = "direction";
	public final static String INHERIT = "inherit";
	public final static String PATH = "path";
	public final static String FINAL_PATH = "finalPath";
	public final static String SELECT = "select"; 
	public final static String ON_CHANGE = "onChange";
	public final static String TEXTAREA = "textarea";
	public final static String OPTION = "option";
	public final static String SEARCH_FILTER = "searchFilter";
	public final static String BASE = "base";
	public final static String PROFILE = "profile";
	public final static String FILTER = "filter";
	public final static String ROW = "row";
	public final static String ACTION = "action";
	public final static String DATA = "data";
	public final static String PRE = "pre";
	public final static String DATA_LINK = "dataLink";
	public final static String TITLE = "title";
	public final static String SUBMIT_ACTION = "submitAction";
	public final static String CONSTRAINTS = "constraints";
	public final static String CONSTRAINT = "constraint";
	public final static String PARAMETER = "parameter";
	public final static String REQUIRED = "required";
	public final static String INVALID = "invalid";
	public final static String VALIDATION_SUMMARY = "validationSummary";
	public final static String NAME = "name";
	public final static String VALUE = "value";
	public final static String SUPPRESS_WARNING = "suppressWarning"; // Determines whether warnings are generated for a nondefined field
	public final static String TYPE = "type";
	public final static String RADIO = "radio";
	public final static String SIZE = "size";
	public final static String WIDTH = "width";
	public final static String HEIGHT = "height";
	public final static String LABEL = "label";
	public final static String STYLE = "style";
	public final static String SELECTED = "selected";
	public final static String MULTIPLE = "multiple";
	public final static String CHECKED = "checked";
	public final static String READONLY = "readonly";
	public final static String READONLY_ALWAYS = "isReadOnlyAlways";
	public final static String INDEX = "index";
	public final static String TAB_INDEX = "tab_index";
	public final static String ONCLICK = "onClick";
	public final static String ONDBLCLICK = "onDblClick";
	public final static String ONMOUSEUP = "onMouseUp";
	public final static String FILE = "file";
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	public final static String ADDRESSINPUT = "addressInput";
	public final static String STREET = "street";
	public final static String CITY = "city";
	public final static String STATE = "state";
	public final static String ZIP = "zip";
	public final static String COUNTRY = "country";
	/**
	 * Entity references kept as literal text; used as a value they pass through toString()
	 * unchanged.
	 */
	public final static String AMP = "&amp;";
	public final static String NBSP = "&nbsp;";
	public final static String VIEW_ACTION = "viewAction";
	public final static String MODIFY_ACTION = "modifyAction";
	public final static String PAGE_LINKS = "pageLinks";
	public final static String PAGE_LINK = "pageLink";
	public final static String METHOD = "method";
	public final static String GET = "get";
	public final static String POST = "post";
	public final static String COMMAND = "command";
	public final static String CONFIRMATION = "confirmation";
	public final static String LINK = "link";
	public final static String ADVANCE_LINK = "advanceLink";
	public final static String SEARCH_CONTROL = "searchControl";
	public final static String SEARCH_MATCH = "searchMatch";
	public final static String FIELD_NAME = "fieldName";
	public final static String FIELD_VALUE = "fieldValue";
	public final static String COMBO_BOX = "comboBox";
	public final static String COMBO_ITEM = "comboItem";
	public final static String SELECT_FIRST = "selectFirst";
	public final static String COMBO_BUTTON = "comboButton";
	public final static String EDITABLE_TEXT_LIST = "editableTextList";
	public final static String PREPOPULATE = "prepopulate";
	public final static String EDITABLE_COMBO_BOX = "editableComboBox";
	public final static String UMASK = "uMask";
	public final static String MOVER = "mover";
	public final static String MOVER_BOX = "moverBox";
	public final static String SOURCE_BOX = "sourceBox";
	public final static String TARGET_BOX = "targetBox";
	public final static String SOURCE_LABEL = "sourceLabel";
	public final static String TARGET_LABEL = "targetLabel";
	public final static String MOVER_BUTTONS = "moverButtons";
	public final static String MOVER_BUTTON = "moverButton";
	public final static String SOURCE = "source";
	public final static String TARGET = "target";
	public final static String DATA_SOURCE = "dataSource";
	public final static String SCOPE = "scope";
	public final static String ORG_SUBTREE_SEARCH = "orgSubTreeSearch";
	public final static String SINGLE_SCOPE = "single_scope";
	public final static String SUBTREE_SCOPE = "subtree_scope";
	public final static String SINGLE_SCOPE_VALUE = "1";
	public final static String SUBTREE_SCOPE_VALUE = "2";
	public final static String PROPERTY = "property";
	public final static String SUBFORM = "subForm";
	public final static String FULLFORM = "fullForm";
	public final static String COL = "col";
	public final static String SUBROW = "subrow";
	public final static String DISPLAY = "display";
	public final static String CR = "\n";
	public final static String APPLET = "applet";
	public final static String SEARCH_SCREEN = "searchScreen";
	public final static String BUTTON_BAR = "buttonBar";
	public final static String LINKTEXT_BAR = "linkTextBar";
	public final static String FLUSH_LABEL = "flushLabel";
	/**
	 * Used with CDATA_CLOSE by escapeText() to wrap text in a CDATA section.
	 */
	public final static String CDATA_OPEN = "<![CDATA[";
	public final static String CDATA_CLOSE = "]]>";
	public final static String OUTER_BOX = "outer_box";
	public final static String BOX = "box";
	public final static String BOX_ROW = "boxRow";
	public final static String BOX_CELL = "boxCell";
	public final static String ROWSPAN = "rowspan";
	public final static String COLSPAN = "colspan";
	public final static String HELP_ICON = "helpIcon";
	public final static String RFI_FIELD = "rfiField";
	public final static String UPLOAD_IMPORT_JAR = "uploadImportJar"; // for uploading import
	public final static String UPLOAD_IMPORT_JAR_MAIN = "uploadImportJarMain"; 
	public final static String DELIMITER = "delimiter";
	public final static String BOLD = "bold"; // for list column header bold
	public final static String IS_YEAR_RANGE_LIMITED = "isYearRangeLimited"; // for date types - are high and low year explicitly provided. 


	/**
	 * Shortcut for a tag with no value, which toString() renders self-closing until setValue()
	 * supplies one.
	 */
	public Tag(String tagName)
	{
		this(tagName, null);
	}
	
	/**
	 * Each instance gets its own empty attribute map, so attributes added to one Tag never appear
	 * in another.
	 */
	public Tag(String tagName, Object value)
	{
		this.tagName = tagName;
		this.value = value;
		this.attributes = new HashMap<String,String>();
	}
	
	/**
	 * Plain start tag, for content that the caller writes itself before calling close().
	 */
	public String open()
	{
		return open(false);
	}
	
	/**
	 * Example: tag "input" with attribute type=text gives <input type="text">, or <input
	 * type="text"/> when selfClose is true. Each attribute is preceded by one space, and its value
	 * is wrapped in double quotes exactly as stored.
	 */
	public String open(boolean selfClose)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(LT);
		sb.append(tagName);
		for(String key: attributes.keySet())
		{
			sb.append(SPACE);
			sb.append(key);
			sb.append(EQUALS);
			sb.append(DQUOTE);
			sb.append(attributes.get(key));
			sb.append(DQUOTE);
		}
		if(selfClose)
		{
			sb.append(SL);
		}
		sb.append(GT);
		// Marks the tag as started even for the self-closing form, so a later close() writes a
		// separate end tag.
		open = true;
		return sb.toString();
	}
	
	/**
	 * Closes what open() started; on a tag that was never opened it instead returns the whole
	 * element as one self-closing tag with its attributes, for example <br/>.
	 */
	public String close()
	{
		if(!open)
		{
			return open(true); 
		}
		// Capacity is the name length plus the three characters '<', '/' and '>', e.g. 5 for "td",
		// which is exactly the length of "</td>".
		StringBuffer endTag = new StringBuffer(tagName.length()+3);
		endTag.append(LT);
		endTag.append(SL);
		endTag.append(tagName);
		endTag.append(GT);
		
		return endTag.toString();
	}
	
	/**
	 * Adding a key that is already present replaces its earlier value, because the attributes live
	 * in a map.
	 */
	public void addAttribute(String key, String value)
	{
		this.attributes.put(key, value);
	}
	
	/**
	 * Removing a key that is not present leaves the tag unchanged.
	 */
	public void removeAttribute(String key)
	{
		this.attributes.remove(key);
	}
	
	/**
	 * Renders the whole element: a tag "name" with value "abc" gives <name>abc</name>. Both
	 * branches call open(), so the open flag is true afterwards.
	 */
	public String toString()
	{

		// A null value yields e.g. <name/>, while an empty string value takes the other branch and
		// yields <name></name>.
		if(this.value == null)
		{
			return open(true); 
		}
		
		// open() has to run before close() here, so that close() writes an end tag rather than a
		// second self-closing tag.
		StringBuffer sb = new StringBuffer(this.open());
		// The value's toString() text is inserted as is, so markup characters in it become part of
		// the output; escapeText() produces a CDATA-wrapped string for such text.
		sb.append(value.toString());
		sb.append(this.close());
		
		return sb.toString();
	}

	public Object getValue()
	{
		return value;
	}

	/**
	 * Changing the value after construction switches toString() between the self-closing form and
	 * the open/close form.
	 */
	public void setValue(Object value)
	{
		this.value = value;
	}
	
	/**
	 * Construct a CDATA string for the given 'text'
	 * that will be placed inside the value area of a Tag
	 */
	public static String escapeText(String text)
	{
		// Example: "a<b" becomes <![CDATA[a<b]]>; through Java string concatenation, a null text
		// gives the literal word null inside the section.
		return CDATA_OPEN + text + CDATA_CLOSE;
	}
	
}
