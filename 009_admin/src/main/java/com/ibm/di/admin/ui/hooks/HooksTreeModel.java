/*
 * Builds read-only Swing tree models of the hook points for each connector mode from static nested
 * arrays, where a String is a hook key shown as a leaf and an Object[] is a named group. The
 * constructor picks the mode's root from modes by HookUtil.getConnectorType, and the TreeModel
 * methods then walk the arrays directly. Static helpers map group arrays by identity to display
 * names and help pages through three parallel tables, test whether a key lies inside a loop, and
 * find an enabled hook that overrides a given key. Listeners are held in a Vector and are told of
 * changes through treeNodesChanged events.
 */
package com.ibm.di.admin.ui.hooks;

import com.ibm.di.admin.Resource;
import com.ibm.di.config.interfaces.HookConfig;
import com.ibm.di.config.interfaces.HooksConfig;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HooksTreeModel implements TreeModel
{
      // Declare the proper copyright string.
      private static final String  COPYRIGHT =
        "Licensed Materials - Property of IBM \n" +
        "(c) Copyright IBM Corp. 2003, 2006     All Rights Reserved. \n" +
        "US Government Users Restricted Rights - Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n";
  
      private boolean allHooks = false;
      private boolean activeHooks = false;
      /**
       * Kept so that getMainPath can map the mode string to a connector type again.
       */
      private String mode;
		
   /**
    * Root of this tree, taken from modes. Because it is one of the shared static arrays, every
    * model built for the same mode has the very same root object.
    */
   public Object[] hooks;

   /**
    * Nodes are Strings (hook keys, shown as leaves) or nested arrays (groups), and entry order is
    * the order children appear. defaultHooks is in no mode tree, but it has a name and a help page
    * in the tables below.
    */
   public static final Object[] defaultHooks = {                  	
   	"default_ok",
   	"default_fail",
   };	
         
   /**
    * initializeHooks, initializeHooksIterator and closeHooks serve as the prolog and epilog groups
    * of several modes, and hookContained never searches inside them.
    */
   public static final Object[] initializeHooks = {                  	
   	"before_initialize",
   	"after_initialize",
      "connect_init",
      "initialize_fail",
   };	
   
   public static final Object[] closeHooks = {                  	
   	"before_close",
   	"after_close",                        
   	"close_fail",
   };     
         
	public static final Object[] iteratorLoop1 = {                        
 	   "before_getnext",                     
 	   "after_getnext",                              
 	   "input_attribute_map",              
	}; 
                    
   /**
    * Layout of a main loop: hooks before and in place of the operation, the inner group of
    * per-entry hooks, then the success, failure and connection-failure hooks.
    */
   public static final Object[] iteratorLoop = {                        
 	   "before_execute",
      "override_getnext",                     
      iteratorLoop1,
      "get_ok",                            
      "default_ok",
      "get_fail",                          
      "default_fail",
      "end_of_data",
      "on_connection_failure",
   };	    
         
   public static final Object[] initializeHooksIterator = {                  	
   	"before_initialize",
   	"before_selectEntries",                         
   	"after_selectEntries",
   	"after_initialize",
      "connect_init",
      "initialize_fail",
   };	   

   /**
    * Each mode root holds a prolog group, a loop group and an epilog group, in that order.
    */
   public static final Object[] iteratorMode = {                        
  	   initializeHooksIterator,
  	   iteratorLoop,
  	   closeHooks,   
   };
   
	public static final String[] lookupLoop1 = {       
	   "before_lookup",                                      
	   "lookup_multiple",                              
	   "lookup_nomatch",                           
	   "after_lookup",                                     
	   "input_attribute_map",              
	};
   	   		                  	                                    			
	public static final Object[] lookupLoop = {                        
	   "before_execute",
	   "override_lookup",                                         
	   lookupLoop1,
      "lookup_ok",                            
      "default_ok",
      "lookup_fail",                          
      "default_fail",
      "on_connection_failure",
   };
     	   
   public static final Object[] lookupMode = {                        
 	   initializeHooks,
 	   lookupLoop,
 	   closeHooks,                  	
   };	
   
	public static final String[] addonlyLoop1 = {                                    	
	   "output_attribute_map",            
      "before_add",      
      "after_add",     		             		                                 
	};            
                    
   public static final Object[] addonlyLoop = {                        
 	   "before_execute",
      "override_add",                     
      addonlyLoop1,
      "addonly_ok",                            
      "default_ok",
      "addonly_fail",                          
      "default_fail",
      "on_connection_failure",
   };	    
   
   public static final Object[] addonlyMode = {                        
 	   initializeHooks,
 	   addonlyLoop,
 	   closeHooks,                  
   };	   
   
	public static final String[] deleteLoop1 = {       
	   "before_lookup",                                      
	   "delete_multiple",                              
	   "delete_nomatch",  
	   "after_lookup",                                        
	   "input_attribute_map",   
      "before_delete",
      "after_delete",           
	};   			
                     
   public static final Object[] deleteLoop = {                        
 	   "before_execute",
      "override_delete",                     
      deleteLoop1,
      "delete_ok",                            
      "default_ok",
      "delete_fail",                          
      "default_fail",
      "on_connection_failure",
   };	     
   
   public static final Object[] deleteMode = {                        
 	   initializeHooks,
 	   deleteLoop,
 	   closeHooks,                  
   };  
   
	public static final String[] computeChanges = {                                    	
    	"modify_apply",
	};   	 
	
	/**
	 * updateModify nests computeChanges, and updateLoop1 nests updateModify and updateAdd, so
	 * hookContained needs all=true to reach keys at these depths.
	 */
	public static final Object[] updateModify = {                                    	
	   "override_modify", 
	   "output_attribute_map",             
	   "before_modify",                              	
	   computeChanges,   
	   "modify_nochange",       
	   "after_modify",   
	};   		
	
	public static final String[] updateAdd = {                               	
	   "override_add",                  
	   "output_attribute_map",            
      "before_add",
      "add_abandon",
      "after_add",              	
	};   	
	
	/**
	 * The same updateAdd array object also sits in deltaLoop1, so both trees show one shared node
	 * with one name and one help page.
	 */
	public static final Object[] updateLoop1 = {                                    		   
	   "before_lookup",                                          
	   "update_multiple",   
	   "after_lookup",                                                 
	   updateModify,
	   updateAdd,
	   "after_update",
	};           	   		
                    
   public static final Object[] updateLoop = {                        
 	   "before_execute",
 	   "before_update",
      "override_update",                     
      updateLoop1,
      "update_ok",                            
      "default_ok",
      "update_fail",                          
      "default_fail",
      "on_connection_failure",
   };	     	   

   public static final Object[] updateMode = {                        
 	   initializeHooks,
 	   updateLoop,
 	   closeHooks,      
   };       	   	      
   
	public static final String[] deltaDelete = {                                    	
    	"override_delete",
    	"before_delete",
    	"after_delete",
	};    

	public static final Object[] deltaModify = {                                    	
	   "override_modify", 
	   "output_attribute_map",             
	   "before_modify",                              	
   	"modify_nochange",        
	   "after_modify",   
	};       
	
	public static final Object[] deltaLoop1 = {                                    		   
	   "before_lookup",                                          
	   "lookup_multiple",                             
	   "lookup_nomatch",                             
	   "after_lookup",                                                 
	   deltaModify,
	   updateAdd,
	   deltaDelete,
	   "after_delta",
	};      
	
   public static final Object[] deltaLoop = {                        
 	   "before_execute",
 	   "before_delta",
      "override_delta",                     
      deltaLoop1,
      "delta_ok",                            
      "default_ok",
      "delta_fail",                          
      "default_fail",
      "on_connection_failure",
   };	   

   public static final Object[] deltaMode = {                        
 	   initializeHooks,
 	   deltaLoop,
 	   closeHooks,      
   };   
                                
	public static final String[] functionLoop1 = {                                    	
	   "output_attribute_map",            
      "before_functioncall",      
      "after_functioncall",     	
      "input_attribute_map",             		                                 
	};		                	

	public static final Object[] functionLoop = {                                    		   
	   "before_execute",
	   functionLoop1,
	   "default_ok",
	   "default_fail",	
      "no_reply"                                              
	};	   
		
   public static final Object[] functionComponentMode = {                        
 	   initializeHooks,
 	   functionLoop,
 	   closeHooks,                  	
   };	  
   
   /**
    * Empty root with no children. isLeaf still treats it as a branch because it is an array.
    */
   public static final Object[] branchComponentMode = {                        
   };
                    			                  	                  	  	
	public static final String[] callreplyLoop1 = {                                    		   
	   "output_attribute_map",                                          
	   "before_call",   
	   "after_reply",
	   "input_attribute_map",                                                 	
	};        
	
   public static final Object[] callreplyLoop = {                        
 	   "before_execute",
      "override_callreply",                     
      callreplyLoop1,
      "callreply_ok",                            
      "default_ok",
      "callreply_fail",                          
      "default_fail",
      "no_reply",
      "on_connection_failure",
   };	  	   
   
   public static final Object[] callreplyMode = {                        
 	   initializeHooks,
 	   callreplyLoop,
 	   closeHooks,                  	
   };   
   
	/**
	 * Collects the override hook keys. It appears in arrayNamesCtl but in no mode tree.
	 */
	public static final Object[] overrideHooks = {                        
 	   "override_getnext",                     
      "override_add",                     
      "override_lookup",                                            
      "override_update",                                    
      "override_delete",   
      "override_callreply",               
      "override_delta"                               
   };	
           
	/**
	 * A flat root with one leaf. Its mainLoops entry is null, so getMainPath returns null for this
	 * mode.
	 */
	public static final Object[] scriptMode = {                        
 	   "before_execute",                     
   };	    
         
	public static final String[] replyLoop1 = {                                    		   
	   "output_attribute_map",                                          
	   "before_reply",                                                 
	   "after_reply2"                             
	};    	
	   
   public static final Object[] replyLoop = {                        
 	   "before_execute_reply",                     
      "override_reply",                     
      replyLoop1,          
      "reply_ok",                            
      "reply_fail"
   };	  

   public static final Object[] serverLoop = {                        
	    "before_getnextclient",                     
	    "after_getnextclient",   
	    "getnextclient_fail"                 
   }; 
   
   /**
    * Server mode shows five groups: prolog, the client-accepting loop, the iterator loop, the
    * reply loop, and epilog.
    */
   public static final Object[] serverMode = {                        
	    initializeHooksIterator,
	    serverLoop, 
	    iteratorLoop, 
	    replyLoop,
	    closeHooks,             
   };       	    		        
   
   /**
    * arrayNamesCtl, arrayNames and arrayNamesHtmlHelp are parallel: entry i of each describes the
    * same node, so all three must keep 31 entries in the same order. Lookup uses ==. For example,
    * updateModify at index 12 yields "Hooks.OnModify" and templates/Modify.htm, while deltaModify
    * at index 15 maps to the same strings but is a distinct object. The two String entries match a
    * node only when it is the identical object, which holds for the same literal because Java
    * interns string literals.
    */
   private static final Object[] arrayNamesCtl = {         
      defaultHooks,      
      initializeHooksIterator,
      initializeHooks,
   	iteratorLoop,
      addonlyLoop,
      deleteLoop,
      updateLoop,
      lookupLoop,
      callreplyLoop,
      replyLoop,
      deltaLoop,
      computeChanges,
      updateModify,
      updateAdd,
      deltaDelete,
      deltaModify,
      closeHooks,
      "output_attribute_map",
      "input_attribute_map",  
      iteratorLoop1,
      addonlyLoop1,
      updateLoop1,
      deleteLoop1,
      lookupLoop1, 
      callreplyLoop1, 
      replyLoop1,
      deltaLoop1,       
      overrideHooks,	
      functionLoop1,        
      serverLoop,
      functionLoop,
   };	
		
   /**
    * Resource keys for display names: getName localizes them, and getInternalName returns them
    * unchanged.
    */
   private static final Object[] arrayNames = {         
	   "Hooks.TopLevelHooks",            	
	   "Hooks.PrologIterator",        			
	   "Hooks.PrologOther",        		 
	   "Hooks.DataFlowIterator",     
	   "Hooks.DataFlowAddOnly",  
	   "Hooks.DataFlowDelete",
	   "Hooks.DataFlowUpdate",
	   "Hooks.DataFlowLookup", 
	   "Hooks.DataFlowCallReply",  
      "Hooks.DataFlowReply",		 
      "Hooks.DataFlowDelta",		 		   
		"Hooks.OnComputeChanges",
		"Hooks.OnModify",
		"Hooks.OnAdd",
		"Hooks.OnDelete",
		"Hooks.OnModify",
      "Hooks.Epilog",			   		  	 			     	
	   "Hooks.OutputAttributeMap", 
	   "Hooks.InputAttributeMap",  
	   "Hooks.Iterator",
	   "Hooks.AddOnly",
	   "Hooks.Update",
	   "Hooks.Delete",
	   "Hooks.Lookup",
	   "Hooks.CallReply",
	   "Hooks.Reply",
	   "Hooks.Delta",	      
	   "Hooks.Override",
	   "Hooks.Function",
	   "Hooks.Server",
	   "Hooks.DataFlowFunction",		   	      
   }; 	
	
	/**
	 * Help documents, which getNameHelp loads through Resource.getDocument.
	 */
	private static final String[] arrayNamesHtmlHelp = {         
	   "templates/DefaultHook.htm",            	
	   "templates/Initialization.htm",        			
	   "templates/Initialization.htm",        		 
	   "templates/MainIterator.htm",     
	   "templates/MainAddonly.htm",  
	   "templates/MainDelete.htm",
	   "templates/MainUpdate.htm",
	   "templates/MainLookup.htm", 
	   "templates/MainCallReply.htm",  
      "templates/MainReply.htm",		 
      "templates/MainUpdate.htm",	    		   
		"templates/ComputeChanges.htm",
		"templates/Modify.htm",
		"templates/Add.htm",
		"templates/Delete.htm",
		"templates/Modify.htm",
      "templates/Termination.htm",			   		  	 			     	
	   "templates/OutputAttributeMap.htm", 
	   "templates/InputAttributeMap.htm",  
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",
	   "templates/ModeLoop.htm",      
	   "templates/Override.htm",	   	   
	   "templates/ModeLoop.htm",	   	
	   "templates/MainServer.htm",	   	
	   "templates/MainFunction.htm",	   	   	
	}; 	   
	
	/**
	 * Indexed by connector type number, so position matters: modes[0] is iteratorMode, and the
	 * case numbers in getOverridingHook select the loops at the same positions (1 update, 2
	 * lookup, 3 delete, 4 addonly, 5 callreply, 11 delta). replyLoop at index 9 is a loop used
	 * directly as a root.
	 */
	private static final Object[] modes = {                        
      iteratorMode,
      updateMode,
      lookupMode,
      deleteMode,
      addonlyMode,
      callreplyMode,
      scriptMode,
      functionComponentMode,
      branchComponentMode,
      replyLoop,
      serverMode,
      deltaMode,
   };       		
   
	/**
	 * Each pair is a loop and its inner group, which supply the second and third steps of the path
	 * that getMainPath builds.
	 */
	private static final Object[] mainIterator = {                        		
      iteratorLoop,
      iteratorLoop1,
   };	
	
	private static final Object[] mainLookup = {                        		
      lookupLoop,
      lookupLoop1,
   };	     
   
	private static final Object[] mainUpdate = {                        		
      updateLoop,
      updateLoop1,
   };	        
   
	private static final Object[] mainAddonly = {                        		
      addonlyLoop,
      addonlyLoop1,
   };	
   
	private static final Object[] mainDelete = {                        		
      deleteLoop,
      deleteLoop1,
   };	      
   
	private static final Object[] mainCallreply = {                        		
      callreplyLoop,
      callreplyLoop1,
   };
   
	private static final Object[] mainFunctionCall = {                        		
      functionLoop,
      functionLoop1,
   };	   
	
	private static final Object[] mainReply = {                        		
      replyLoop,
      replyLoop1,
   };	
   
	private static final Object[] mainDelta = {                        		
      deltaLoop,
      deltaLoop1,
   };	             	   
   
	/**
	 * Parallel to modes, with one entry per connector type. Script (6) and branch (8) are null
	 * because they have no main loop, and server (10) reuses mainIterator because serverMode
	 * contains iteratorLoop.
	 */
	private static final Object[] mainLoops = {                        
      mainIterator, 
      mainUpdate, 
      mainLookup, 
      mainDelete, 
      mainAddonly, 
      mainCallreply,
      null,
      mainFunctionCall,
      null,
      mainReply,
      mainIterator, 
      mainDelta,    
   };  
     
   /**
    * Raw Vector of TreeModelListener; the fire methods cast each element back to that type.
    */
   private Vector treeModelListeners = new Vector();

   public HooksTreeModel(String mode) {
   	this.mode = mode;
      // The mode string must map to an index inside modes, because the root is fetched by that
      // index.
      this.hooks = (Object[])modes[HookUtil.getConnectorType(mode)];
   }   

   /**
    * Returns the root for a connector type number, or null when i is at or beyond the number of
    * modes.
    */
   public static Object[] getHookTree(int i) {
   	if (i < modes.length) {
   		return (Object[])modes[i];   		
   	} else {
   		return null;
   	}	
   }	

   public TreePath getMainPath() {		
		int id = HookUtil.getConnectorType(mode);		
		// Builds the path root, loop, inner group; for an update mode that is {updateMode,
		// updateLoop, updateLoop1}. Returns null for type -1 or for a mode with no main loop.
		if (id != -1 && mainLoops[id] != null) {   					
	      Object[] path = {hooks, 
	      	((Object[])mainLoops[id])[0],
	      	((Object[])mainLoops[id])[1],
	      };
	      return new TreePath(path); 
		} else {
			return null;
		}			 
	}		

   // From Interface TreeModel
   public void valueForPathChanged(TreePath path, Object value) {
   }
         
   /**
    * Linear search by identity through arrayNamesCtl. A node not in the table, including any copy
    * of a table array, yields "Dunno".
    */
   public static String getName(Object hook) {
   	for (int i=0; i < arrayNamesCtl.length; i++) {
   		if (arrayNamesCtl[i] == hook) return Resource.getString(arrayNames[i].toString());
   	}	
   	return "Dunno";
   } 	
   
   /**
    * Same lookup as getName, but returns the resource key itself instead of its localized text.
    */
   public static String getInternalName(Object hook) {
   	for (int i=0; i < arrayNamesCtl.length; i++) {
   		if (arrayNamesCtl[i] == hook) return arrayNames[i].toString();
   	}	
   	return "Dunno";
   } 		

   /**
    * Help text for a node. A node not in the table gets a fixed heading instead of a document.
    */
   public static String getNameHelp(Object hook) {
   	for (int i=0; i < arrayNamesCtl.length; i++) {
   		if (arrayNamesCtl[i] == hook) { 		
   			return Resource.getDocument(arrayNamesHtmlHelp [i]);
   		}			
   	}	
   	return "<h3>Undocumented Tab</h3>";
   } 	   	
   
   /**
    * Tells whether hook appears in loop. A String loop is compared directly. Inside an array,
    * String children are compared with equals, and nested groups are searched only when all is
    * true and the group is not a prolog or epilog group. Example: "before_modify" sits in
    * updateModify inside updateLoop1, so the call with all=false returns false and with all=true
    * returns true.
    */
   public static boolean hookContained(Object hook, Object loop, boolean all) {

   	if (loop instanceof String) return hook.equals(loop);
   		
	   for (int j=0; j < ((Object[])loop).length; j++) {	   
	   	if (((Object[])loop)[j] instanceof String) {
		   	if (hook.equals(((Object[])loop)[j])) return true;
		 	} else {
		 		// Every non-String element is a nested array. The String[] tables pass this cast
		 		// because Java arrays are covariant.
		 		Object[] sub = (Object[])((Object[])loop)[j];
		 		if ((sub != closeHooks) && (sub != initializeHooks) 
		 			&& (sub != initializeHooksIterator)) {		 				
			 		if (all && hookContained(hook, sub, all)) return true;
			 	}	
		 		
		 	}	
	   }	
	   return false;
   } 	   

   // Connector types and hook ids are the numeric values used by HookUtil.
   public static String getOverridingHook(String mode, String key, HooksConfig hcfg) {
		// index is the loop-wide candidate and altIndex a narrower candidate, both as HookUtil
		// hook ids; -1 means no candidate.
		int index = -1;
		int altIndex = -1;    
	   // Entry, default and failure hooks are never overridden.
	   if (key.equals("before_execute") || key.startsWith("default_") 
			|| key.endsWith("_fail")) return null;   
		   
		// Only the listed connector types have overrides. Any other type keeps index at -1, so the
		// method returns null.
		switch (HookUtil.getConnectorType(mode)) {
			case 0:  		      		
				if (HooksTreeModel.hookContained(key, HooksTreeModel.iteratorLoop1, true)) {
					index=31;
		      }	
				break;
			case 1:  				
				// With all=false, only the direct leaves of updateLoop1 match here (before_lookup,
				// update_multiple, after_lookup, after_update). Keys inside the nested modify and
				// add groups reach the next branches, which add a second candidate.
				if (HooksTreeModel.hookContained(key, HooksTreeModel.updateLoop1, false)) {
					index=34;					
				} else if (HooksTreeModel.hookContained(key, HooksTreeModel.updateModify, true)) {
					index=34;
					altIndex = 35;
				} else if (HooksTreeModel.hookContained(key, HooksTreeModel.updateAdd, true)) {
					index=34;
					altIndex = 32;							
				}	else {
					index = -1;
				}					
				break;
			case 11:  				
				// Delta works the same way: direct leaves first, then the modify, add and delete
				// groups, each with its own altIndex. Modify keys are tested against updateModify.
				if (HooksTreeModel.hookContained(key, HooksTreeModel.deltaLoop1, false)) {
					index=51;					
				} else if (HooksTreeModel.hookContained(key, HooksTreeModel.updateModify, true)) {
					index=51;
					altIndex = 35;
				} else if (HooksTreeModel.hookContained(key, HooksTreeModel.updateAdd, true)) {
					index=51;
					altIndex = 32;							
				} else if (HooksTreeModel.hookContained(key, HooksTreeModel.deltaDelete, true)) {								
					index=51;
					altIndex= 36;							
				} else {								
					index = -1;
				}				
				break;				
			case 4: 			 		
				if (HooksTreeModel.hookContained(key, HooksTreeModel.addonlyLoop1, true)) {
					index=32;
				}	
				break;
			case 5:  				 		
				if (HooksTreeModel.hookContained(key, HooksTreeModel.callreplyLoop1, true)) {
					index=44;
				}	
				break;			
			case 3: 				 		
				if (HooksTreeModel.hookContained(key, HooksTreeModel.deleteLoop1, true)) {
					index=36;
				}	
				break;	
			case 2: 				 		
				if (HooksTreeModel.hookContained(key, HooksTreeModel.lookupLoop1, true)) {
					index=33;
				}	
				break;					
			default:		
		}	
		// A key outside every checked group has no override.
		if (index == -1) return null;
		// Is this hook enabled ?
		 HookConfig hd = hcfg.getHook(HookUtil.getHookName(index));
		 // The main candidate wins when it is configured, enabled and not the key itself, so an
		 // override hook is never reported as overriding itself. Example: mode type 1 with key
		 // "before_add" gives index 34 and altIndex 32; if hook 34 is absent or disabled, hook 32
		 // is tried next.
		 if (((hd !=null) && hd.getEnabled()) && !HookUtil.getHookName(index).equals(key)) {
		 	return HookUtil.getHookName(index);
		 } else {		 	    
		 	// When there is no narrower candidate, nothing overrides the key.
		 	if (altIndex == -1) return null;
		    // Is this hook enabled ?
			 hd = hcfg.getHook(HookUtil.getHookName(altIndex));
			 if ((hd !=null) && hd.getEnabled() && !HookUtil.getHookName(altIndex).equals(key)) {
			 	return HookUtil.getHookName(altIndex);
			 } else {	
		 		return null;
		 	}	
		 }	
	}	   
        
   /**
    * Parents are always arrays, since only array nodes are non-leaf.
    */
   public Object getChild(Object parent, int index) { return ((Object[])parent)[index]; }

   public int getChildCount(Object parent) { return ((Object[])parent).length; }

   public int getIndexOfChild(Object parent, Object child) {
           Object [] a = (Object[])parent;
           // equals is identity for arrays and value equality for Strings, so a repeated key would
           // return its first position; -1 means the child is not under parent.
           for (int i = 0; i < a.length; i++) if (a[i].equals(child)) return i;
           return -1;
   }

   /**
    * The root is the shared static array chosen in the constructor.
    */
   public Object getRoot() { return this.hooks; }

   /**
    * Only hook keys are leaves; every array, even the empty branch root, counts as a branch.
    */
   public boolean isLeaf(Object node) {
   	if (node instanceof String) { return true; } else return false;
   }	  

   // From Interface TreeModel Add/remove listener

   public void addTreeModelListener(TreeModelListener l) { treeModelListeners.add(l); }
   public void removeTreeModelListener(TreeModelListener l) { treeModelListeners.remove(l); }
   
   /**
    * Reports a change for the root and for each of its direct groups.
    */
   public void fireTreeDataChanged() { fireTreeDataChanged(null, hooks); }

   private void fireTreeDataChanged(Object parent, Object[] children) {
         // Notify any listeners for the total system change
         fireTreeDataChanged(new TreeModelEvent(this, new Object[] {children}));             
         
         Object[] parentPath = {children};
         for (int i=0; i < children.length; i++) {
         	if (!(children[i] instanceof String)) {
         		fireTreeDataChanged(new TreeModelEvent(this, parentPath, null, (Object[])children[i]));         		
          }	
         }
   }
 
	/**
	 * Delivers treeNodesChanged to each listener in registration order.
	 */
	private void fireTreeDataChanged(TreeModelEvent e) { 
		for (int i=0; i < treeModelListeners.size(); i++)
			((TreeModelListener)treeModelListeners.elementAt(i)).treeNodesChanged(e);        
	}
	
   private void fireTreeDataChanged(TreeModelEvent e, boolean insert) {
        // Notify any listeners that the contents of this tree has changed
        for (int i=0; i < treeModelListeners.size(); i++) {
           // Same loop for structure events: insert selects treeNodesInserted, and otherwise
           // treeNodesRemoved.
           if (insert) {
           	((TreeModelListener)treeModelListeners.elementAt(i)).treeNodesInserted(e);
           }
           else {
              ((TreeModelListener)treeModelListeners.elementAt(i)).treeNodesRemoved(e);      	
           }		   
        }
   }
}
