/*
 * Translates between numeric codes and names for connector hook events and connector types. Each
 * EH_ event code is the index of its hook name in HOOK_NAMES, and each TYPE_ code is the index of
 * its type name in TYPES. getConnectorType looks a type name up by case-insensitive linear search
 * and falls back to the iterator type; getHookName indexes the hook name array directly.
 */
package com.ibm.di.admin.ui.hooks;

public class HookUtil
{
	/**
	 * Each event code equals the position of its name in HOOK_NAMES, so a new event must take the
	 * next free number and its name must be appended at that same index.
	 */
	final static int EH_BEFORE_GETNEXT = 0;
	final static int EH_AFTER_GETNEXT = 1;
	final static int EH_GETNEXT_OK = 2;
	final static int EH_GETNEXT_FAIL = 3;
	final static int EH_BEFORE_DELETE = 4;
	final static int EH_AFTER_DELETE = 5;
	final static int EH_DELETE_OK = 6;
	final static int EH_DELETE_FAIL = 7;
	final static int EH_BEFORE_ADD = 8;
	final static int EH_AFTER_ADD = 9;
	final static int EH_BEFORE_MODIFY = 10;
	final static int EH_AFTER_MODIFY = 11;
	final static int EH_MODIFY_NOCHANGE = 12;
	final static int EH_BEFORE_UPDATE = 13;
	final static int EH_AFTER_UPDATE = 14;
	final static int EH_UPDATE_OK = 15;
	final static int EH_UPDATE_FAIL = 16;
	final static int EH_ADDONLY_OK = 17;
	final static int EH_ADDONLY_FAIL = 18;
	final static int EH_BEFORE_LOOKUP = 19;
	final static int EH_AFTER_LOOKUP = 20;
	final static int EH_LOOKUP_FAIL = 21;
	final static int EH_LOOKUP_OK = 22;
	final static int EH_DEFAULT_OK = 23;
	final static int EH_DEFAULT_FAIL = 24;
	final static int EH_BEFORE_INITIALIZE = 25;
	final static int EH_AFTER_INITIALIZE = 26;
	final static int EH_BEFORE_SELECT = 27;
	final static int EH_AFTER_SELECT = 28;
	final static int EH_BEFORE_CLOSE = 29;
	final static int EH_AFTER_CLOSE = 30;
	final static int EH_OVERRIDE_GETNEXT = 31;
	final static int EH_OVERRIDE_ADD = 32;
	final static int EH_OVERRIDE_LOOKUP = 33;
	final static int EH_OVERRIDE_UPDATE = 34;
	final static int EH_OVERRIDE_MODIFY = 35;
	final static int EH_OVERRIDE_DELETE = 36;
	final static int EH_UPDATE_MULTIPLE = 37;
	final static int EH_LOOKUP_MULTIPLE = 38;
	final static int EH_BEFORE_APPLY = 39;
	final static int EH_BEFORE_EXECUTE = 40;
	final static int EH_DELETE_MULTIPLE = 41;
	final static int EH_DELETE_NOMATCH = 42;
	final static int EH_LOOKUP_NOMATCH = 43;
	final static int EH_OVERRIDE_CALLREPLY = 44;
	final static int EH_BEFORE_CALLREPLY = 45;
	final static int EH_AFTER_CALLREPLY = 46;
	final static int EH_CALLREPLY_OK = 47;
	final static int EH_GETNEXT_ENDOFDATA = 48;
	final static int EH_BEFORE_FUNCTION = 49;
	final static int EH_AFTER_FUNCTION = 50;
	final static int EH_OVERRIDE_DELTA = 51;
	final static int EH_ON_CONNECTION_FAILURE = 52;
	/**
	 * Equals the number of entries in HOOK_NAMES (indices 0 to 52), so it is one past the last
	 * valid event code.
	 */
	final static int EH_NUMBER_ITEMS = 53;
	/**
	 * Names do not always follow the constant names: EH_GETNEXT_OK (2) maps to "get_ok",
	 * EH_BEFORE_APPLY (39) to "modify_apply", and EH_GETNEXT_ENDOFDATA (48) to "end_of_data".
	 */
	public final static String[] HOOK_NAMES =
	{ "before_getnext",//0
			"after_getnext",//1
			"get_ok",//2
			"get_fail",//3
			"before_delete",//4
			"after_delete",//5
			"delete_ok",//6
			"delete_fail",//7
			"before_add",//8
			"after_add",//9
			"before_modify",//10
			"after_modify",//11
			"modify_nochange",//12
			"before_update",//13
			"after_update",//14
			"update_ok",//15
			"update_fail",//16
			"addonly_ok",//17
			"addonly_fail",//18
			"before_lookup",//19
			"after_lookup",//20
			"lookup_fail",//21
			"lookup_ok",//22
			"default_ok",//23
			"default_fail",//24
			"before_initialize",//25
			"after_initialize",//26
			"before_selectEntries",//27
			"after_selectEntries",//28
			"before_close",//29
			"after_close",//30
			"override_getnext",//31
			"override_add",//32
			"override_lookup",//33
			"override_update",//34
			"override_modify",//35
			"override_delete",//36
			"update_multiple",//37
			"lookup_multiple",//38
			"modify_apply",//39
			"before_execute",//40
			"delete_multiple",//41
			"delete_nomatch",//42
			"lookup_nomatch",//43
			"override_callreply",//44
			"before_call",//45
			"after_reply",//46
			"callreply_ok",//47
			"end_of_data",//48
			"before_functioncall",//49
			"after_functioncall",//50
			"override_delta",//51
			"on_connection_failure"//52
	};

	/**
	 * Each type code is the index of its name in TYPES and is the value getConnectorType returns
	 * for that name.
	 */
	public final static int TYPE_ITERATOR = 0;
	public final static int TYPE_UPDATE = 1;
	public final static int TYPE_LOOKUP = 2;
	public final static int TYPE_DELETE = 3;
	public final static int TYPE_ADDONLY = 4;
	public final static int TYPE_CALLREPLY = 5;
	public final static int TYPE_SCRIPT = 6;
	public final static int TYPE_FUNCTION = 7;
	public final static int TYPE_BRANCH = 8;
	public final static int TYPE_REPLYCHANNEL = 9;
	public final static int TYPE_SERVER = 10;
	public final static int TYPE_DELTA = 11;
	
	/**
	 * The trailing comma after "Delta" adds no element in Java, so the array holds 12 names,
	 * indices 0 to 11.
	 */
	public static String[] TYPES =
	{ "Iterator",//0
			"Update",//1
			"Lookup",//2
			"Delete",//3
			"AddOnly",//4
			"CallReply",//5
			"Script",//6
			"Function",//7
			"Branch",//8
			"ReplyChannel",//9
			"Server",//10
			"Delta",//11
			
	};

	/**
	 * Returns the index of the first name that matches regardless of case, so "delete" gives
	 * TYPE_DELETE (3); an unknown name or null matches nothing and gives TYPE_ITERATOR (0), the
	 * same result as "Iterator".
	 */
	public static int getConnectorType(String type)
	{
		for (int i = 0; i < TYPES.length; i++)
		{
			if (TYPES[i].equalsIgnoreCase(type)) return i;
		}
		return TYPE_ITERATOR;
	}

	public static String getHookName(int evt)
	{
		// There is no range check, so any evt outside 0 to 52, including EH_NUMBER_ITEMS, throws
		// ArrayIndexOutOfBoundsException.
		return HOOK_NAMES[evt];
	}
}
