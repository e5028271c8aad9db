/*
 * Copies configuration objects, given as GlobalRef entries, into a destination configuration and
 * prompts the user along the way. run first resolves every entry and notes whether any of them
 * already belongs to the destination. If one does, every item is duplicated under its own name
 * through doCopy, which renames on a clash with a numeric prefix. Otherwise each item is filed
 * under the folder its type maps to in getFolderForObject, and references the destination lacks
 * are flattened into a clone. The item is then stored under a name the user types.
 */
package com.ibm.di.admin.action;

import com.ibm.di.admin.Resource;
import com.ibm.di.admin.ui.Util;
import com.ibm.di.config.interfaces.ALMappingConfig;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.BaseConfiguration;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.EventHandlerConfig;
import com.ibm.di.config.interfaces.FunctionConfig;
import com.ibm.di.config.interfaces.GlobalRef;
import com.ibm.di.config.interfaces.LibraryConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.MetamergeConfigFactory;
import com.ibm.di.config.interfaces.NamespaceConfig;
import com.ibm.di.config.interfaces.ParserConfig;
import com.ibm.di.config.interfaces.PropertyConfig;
import com.ibm.di.config.interfaces.ScriptConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;

public class CopyItemsAction implements Runnable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp \n" + 
		"(c) Copyright Example Corp. 2003, 2006     All Rights Reserved. \n" +
		"US Government Users Restricted Rights - Use, duplication or \n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n"; 

	private List items;
	private BaseConfiguration destination;

  public CopyItemsAction(List clonelist, BaseConfiguration dest) {
  	
  	items = clonelist;
  	destination = dest;
  	
  }

  
  public void run() {
  	
  	Vector clist = new Vector();
  	boolean flatten = false;
  	
  	try {
  		
	  	for (int i = 0; i < items.size(); i++) {
	  	
	  		 BaseConfiguration bc =
	  		 	 (BaseConfiguration) ((GlobalRef) items.get(i)).getObject();
	  		 
	  		 // This is an identity comparison: a single item from the destination itself switches
	  		 // the whole run to in-place duplication.
	  		 if (bc.getMetamergeConfig() == destination)
	  		 	flatten = true;
	  		 
		  	 clist.add(bc);
		  	 
	  	}
  	
  	} catch (Exception e) {
  		
  		// An error while resolving entries is reported, and the items collected so far are still
  		// copied.
  		Util.messageError(e);
  		
  	}
  	
  	if (clist.size() == 0) 
  		return;
  	
  	Name dObject =
  		destination.getName();

  	// Confirmation is asked only when duplicating in place or copying more than one item; a single
  	// item from another configuration is copied without asking.
  	if (flatten || clist.size() > 1) {
  		
  		if (!Util.ask(
  				Resource.getMessage("miadmin.prompt.copyitems", dObject)
  				)
  			) {
  			
  			return;
  			
  		}
  	
  	}
  	
  	try {
  		
        for (int i = 0; i < clist.size(); i++) {
        
        	BaseConfiguration old;
        	old = (BaseConfiguration) clist.get(i);
        	
        	if (flatten) {
        	
		        // Standard objects are skipped, and every other item is copied starting with
		        // counter 1, so a clash on "x" yields "1_x".
		        if (!MetamergeConfigFactory.isStandardObject(old.getName())) {
		        	
		        	Name cObject =
		        		MetamergeConfigFactory.parseName(old.getName());
		        	
		    		doCopy((BaseConfiguration) old, (MetamergeConfig) destination, cObject, 1);
		        
		          
		        }
		        
		      
        	} else {
        		
        		
        		if (old.getMetamergeConfig() == destination)
        			continue;
        
	      	  	String folEnt = 
	      	  		getFolderForObject((BaseConfiguration) old);

		        
		        
		        if (folEnt == null) {
		        	
		        	// Throwing here ends the whole loop through the outer catch, so later items
		        	// are not copied either.
		        	throw new Exception(
		        		Resource.getMessage("MIADMIN.COPYITEMSACTION.CANNOT.COPY", 
		        			old.getClass().getName()));
		        	
		        }
       

		        List refs = old.getReferences(null);
		 	   	ArrayList missing = new ArrayList();
		 	   	
		 	   	// A reference counts as missing only when lookup in the destination throws
		 	   	// NameNotFoundException; other lookup failures propagate to the outer catch.
		 	   	for (int ii = 0; ii < refs.size(); ii++) {
		 	   	
		 	   		String ref = (String) refs.get(ii);
		 	   		
		 	   		try {
		        		((MetamergeConfig)destination).lookup(ref);
		        	} catch (NameNotFoundException ne) {
		        		
		        		missing.add(ref);
		        		
		        	}
		        	
		 	   	}
		 	   	
		 	   	
		 	   	List ATs = Arrays.asList(
		 	   		new String[] {"system", "adapter"});
		 	   	
		 	   	// references missing in the destination are flattened into a clone
		 	   	for (int ii = 0; ii < missing.size(); ii++) {
		 	   		
		 	   		// Each missing reference clones the current copy again, so the item in clist
		 	   		// is left unchanged and earlier flattening carries over to the next clone.
		 	   		old = (BaseConfiguration) old.getClone();
		 	   		
		 	   		List flat =
		 	   			old.search((String) missing.get(ii), 0, 0);
		 	   		
		 	   		for (int flatIndex = 0; flatIndex < flat.size(); flatIndex++) {
		 	   			String oName =
		 	   				((Binding)flat.get(flatIndex)).getName();
		 	   				
		 	   			// A hit named "a/b/c" flattens the child at "a/b"; hits without a slash
		 	   			// are left alone.
		 	   			if (oName.indexOf("/") != -1) {
		 	   				old.getChildForPath(
		 	   						oName.substring(0, oName.lastIndexOf("/")))
		 	   					.flatten(ATs);
		 	   			}
		 	   		}
		 	   		

		 	   	}
		 	   	
		 	   	String randkey = Util.inputText(
		 	   		Resource.getString("assemblyline.newname"), 
		 	   		old.getShortName());
		 	   	
		 	   	// Cancelling or entering a blank name skips this item and moves on to the next.
		 	   	if (randkey == null || randkey.trim().length() == 0) {
		 	   		continue;
		 	   	}
		 	   	
		 	   	
		 	   	Name cObject =
		 	   		MetamergeConfigFactory.parseName(
		 	   			folEnt + "/" + randkey);
		 	   	
		 	   	   
			    try {
			    	
			    	MetamergeConfigFactory.copy(old, (MetamergeConfig) destination, cObject);
			    	
			    	BaseConfiguration dc =
			    		(BaseConfiguration) 
			    			((MetamergeConfig)destination).lookup(cObject);
			    			
			    	dc.setupInheritanceChain();
			    
			    	
			 	} catch (NameAlreadyBoundException e) {
			 		
			 		// Stepping i back repeats the whole item, including the reference check,
			 		// starting again from the unflattened original in clist.
			 		Util.messageInfo(Resource.getMessage("miadmin.error.NameAlreadyUsed", randkey));
			 		
			 		// ask again for the same item
			 		i--;
			 		
			    }
		        
		    }
        }
    	
    } catch (Exception e) {
    	
    	Util.messageError(e);
    	
    }
    
  }
  	
  
  /**
   * Maps a configuration type to its folder in the destination; the first matching instanceof test
   * wins, and an unlisted type gives null.
   */
  private String getFolderForObject (BaseConfiguration obj) {
  	
  	if (obj instanceof AssemblyLineConfig) {
  		
  		return "AssemblyLines";
  		
  	} else if (obj instanceof FunctionConfig) {
  		
  		return "Functions";
  		
  	} else if (obj instanceof ALMappingConfig) {
  		
  		return "AttributeMaps";
  		
  	} else if (obj instanceof ConnectorConfig) {
  		
  		return "Connectors";
  		
  	} else if (obj instanceof ParserConfig) {
  		
  		return "Parsers";
  	
  	} else if (obj instanceof LibraryConfig) {
  		
  		return "JavaLibraries";
  		
  	} else if (obj instanceof PropertyConfig) {
  		
  		return "JavaProperties";
  		
  	} else if (obj instanceof EventHandlerConfig) {
  		
  		return "EventHandlers";

  	} else if (obj instanceof NamespaceConfig) {
  		
  		return "Includes";

  	} else if (obj instanceof ScriptConfig) {
  		
  		return "Scripts";
  		
  	}
  		
  	
  	return null;
  	
  }
  
  
	/**
	 * Copies under nameObject; on NameAlreadyBoundException it rewrites the second name component
	 * and retries with count plus one, and other exceptions are rethrown. Example: "x" clashes at
	 * count 1 and becomes "1_x"; if that clashes too, the leading digits are replaced to give
	 * "2_x". The Name is changed in place, so the caller's object ends up holding the name
	 * actually used.
	 */
	private void doCopy(BaseConfiguration old, MetamergeConfig target, Name nameObject,
		int count) throws Exception {
		
	  try {
		MetamergeConfigFactory.copy(old, target, nameObject);
	  } catch (Exception ne) {
		
		// on a name clash, retry with a numbered prefix
		if (ne instanceof NameAlreadyBoundException) {
		  
		  String olddo = nameObject.get(1).toString();
		  String newName;
		  if (olddo.indexOf('_') == -1 || olddo.indexOf('_') == 0 ||
			  	!olddo.matches("^(\\d+)_.+")) {
			newName = (new Integer(count)).toString() + '_' +
				nameObject.get(1).toString();
		  } else {
	  
			newName = olddo.replaceFirst("[0-9]+", (new Integer(count)).toString());
		  }
		  
		  nameObject.remove(1);
		  nameObject.add(1, newName);
		  
		  doCopy(old, target, nameObject, count + 1);
		  
		} else {
		  throw ne;
		}
	  }
	}
	
	
}
