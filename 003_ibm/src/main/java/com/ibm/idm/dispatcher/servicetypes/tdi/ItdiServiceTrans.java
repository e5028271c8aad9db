package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * TDI service type translation class.
 * 
 */
public class ItdiServiceTrans {
	
	
  /** The name of this class to help trace */
  public final static String CLASS_NAME = ItdiServiceTrans.class.getName();
  public static final String version =
	  "$Id: ItdiServiceTrans.java,v 1.2 2010/09/07 00:01:59 devuser Exp $";

	 /**
	   * Situation interface POOLIDTABLE .
	   * When POOLID appears in a connector's dispatcherParameter section, it is not set
	   * as a connector parameter but stored in the pool ID table keyed by connector name.
	   */
	  public final static String POOLIDTABLE = "POOLIDTABLE";
   

	private final static String S_PARSINGSUCESS = "Parsing success=";
	private final static String S_OPR = "opr=";
	private final static String S_NORMLIZED = ", normalized=";
	private final static String S_OPERATION = ", Operation=";
	private final static String S_REMOVINGOPERATION = "Removing operation=";
	private final static String S_FOUND = " found=";

	private final static String S_OPERNOTFOUND = "operation name not found:";

	private final static String S_MAPPING = "mapping=";
	private final static String S_MAPPEDOATT  = "mapped Operation attribute=";
	private final static String S_MAPPEDAATT  = "mapped Account attribute=";
	private final static String S_OVERRIDEAATT = "override Account attribute=";
	private final static String S_MAPPEDATT  = "mapped attribute=";


	private final static String S_OPERINPVSIZE = "operation/inputV size=";
	private final static String S_OPERPARVSIZE = "operation/parameterV size=";
	private final static String S_OPERDISVSIZE = "operation/dispatcherParameterV size=";
	private final static String S_OPERCONVSIZE = "operation/connectorV size=";

	
	private final static String S_CONINPVSIZE = "connector/cInputV size=";
	private final static String S_CONPARVSIZE = "connector/cParameterV size=";
	private final static String S_CONNAME = "conn_name=";
	private final static String S_CONDISPVSIZE = "connector/cDispatcherParameterV size=";

	private final static String S_FOUNDPOOLID = "Found POOLID=";
	private final static String S_SETTINGCONPAR = "Setting connectorParameter dispatcherParam";

	private final static String S_IWE = "IWE=";
	private final static String S_POOLIDTABLESIZE = "PoolIDTable.size()=";
	private final static String S_PARSED = "parsed=";

	private final static String S_SETTINGEVAL = "setting eval=";
	private final static String S_ATTR = "attribute=";

	private final static String S_MISSINGSOURCEANDDEFAULT = "Neither source or default is specified";
	private final static String S_MISSINGPARSEDEF = "ParedDefault missing";
	private final static String S_INVALIDOBJECTCODE = "Invalid Object code (neither of OO, AO, SO) in default entry: ";
	private final static String S_DELETEVALUEDOESNTEXIST = "Value mark for deletion is not on the list: ";
	private final static String S_INVALITVALUEOPERATION = "Invalid attribute value operation: ";


	private static final String [] PWD_Strings ={"pwd","pass","paswd"};
	







	  
/***********************************************************************/

	Hashtable operationTable = null;
	
	public ItdiServiceTrans()
	{ 
	     
		// Keys are trimmed, lower-cased operation names. A definition with several names is stored
		// once under each name, so those entries share one object.
		operationTable = new Hashtable();
	}
	
	
	/**
	 * load an operation definition based on a provisioning xml operation section block
	 * @param strOperationDefinition
	 * @return true or false
	 */
	
	public boolean parse (String strOperationDefinition) throws ServiceTransException
	{
		boolean rc;	
		int poolID=0;
		OperationDefinitionType oType = new OperationDefinitionType();
		//initilize
		
		
		rc=oType.parse(strOperationDefinition);
		// Every name of the definition becomes a key, even when the parse reported failure. A name
		// that is already loaded is replaced by this definition.
		SearchableVector names = oType.getName();
		for (int i=0;i<names.size();i++){
			String actualOperation = ((String)names.get(i)).trim().toLowerCase();
			operationTable.put(actualOperation,oType);
		}
	
		return rc;
	}
	
	/**
	 * Unload an operation definition from the local memory
	 * @param operationName
	 * @return true or false
	 */
	
	public boolean clear (String operationName)
	{
		boolean rc;	
		int poolID=0;
		OperationDefinitionType oType;
		
		
		//initilize
				
		String actualOperation = operationName.trim().toLowerCase();
		oType=(OperationDefinitionType)operationTable.get(actualOperation);
		if (oType==null){
			rc=false;
		}
		else{
			rc=true;//for this one we report that we did find it
			// All names of the found definition are removed, so clearing one name also unloads the
			// other names of that definition.
			SearchableVector names = oType.getName();
			for (int i=0;i<names.size();i++){
				String key=((String)names.get(i)).trim().toLowerCase();
				operationTable.remove(key);
			}
		}
		return rc;
	}
	
	/**
	 * query if a given operation is available or not in the operation table
	 * @param operationName
	 * @return true or false
	 */
	
	public boolean exists(String operationName) 
	{
		// Names are matched after the same trim and lower-casing that parse uses, so " Update" and
		// "update" are the same operation. A null name throws NullPointerException.
		String actualOperation = operationName.trim().toLowerCase();
		return operationTable.containsKey(actualOperation);
	}
	
	
	/**
	 * Build a task call block based on a given opearation element in the provisioning xml 
	 * An operation defintion block must be loaded first by calling parse before using this method.  Otherwise
	 * a ServiceTransException is thrown.
	 * @param invokerParameters  parameters of the invoker used as sources
	 * @param acctAttributes  attributes from account class that have impact to operation
	 * @param operAttributes  all operation attributes
	 * @param operationName   the operation name from the operation attribute
	 * @return A task call block that is ready for the target dispatcher
	 */
	
	public com.ibm.di.server.TaskCallBlock buildTCB(Properties invokerParameters, Hashtable acctAttributes,Hashtable operAttributes,String operationName) throws ServiceTransException
	{
		TaskCallBlock tcb=new com.ibm.di.server.TaskCallBlock();
		Entry part0 =new com.ibm.di.entry.Entry();
		Hashtable PoolIDTable = new Hashtable();

		OperationDefinitionType operation; //reference operation definiton
		Attribute a;
		String actualOperation = operationName.trim().toLowerCase();
		
		
		//check if the operation exists
		if (!operationTable.containsKey(actualOperation)){
			ServiceTransException s=new ServiceTransException(actualOperation,null);
			s.setType("OPERATION_NOT_LOADED");
			throw s;
		}
		
		//retrieve the opeartion object type corresponding to the target operation 
		operation = (OperationDefinitionType)operationTable.get(actualOperation);

		//the operation definition must list the requested operation name
		if (operation.getName().get (actualOperation)==null){
			ServiceTransException s=new ServiceTransException(actualOperation,null);
			s.setType("OPERATION_TABLE_INCONSISTENT");
			throw s;
		}
		
		SearchableVector sv;
		SearchableVector dispatcherParameterV;
		SearchableVector connectorV;

		sv=operation.getInput();
		MappedFieldDefinitionType nv;
		for (int i=0;i<sv.size();i++)
		{
			nv=(MappedFieldDefinitionType)sv.get(i);

			a=mapAttribute(nv,operAttributes);				
			part0.setAttribute(a);//add operation attributes to -IDI- part 0
	
			// The account mapping falls back to the default or to "". A non-empty default
			// therefore replaces the operation value even when the account lacks the source.
			Attribute a2=mapAttribute(nv,acctAttributes);				
			//override an operation attribute by account attribute

			if ((a2.getValue() != null) && (a2.getValue().length() != 0)) {
				part0.setAttribute(a2);
			}
		}
		
		//parameter section of the operation: values are mapped from the
		//invoker parameters and added to the initial work entry
		sv=operation.getParameter();

		for (int i=0;i<sv.size();i++)
		{
		      nv=(MappedFieldDefinitionType)sv.get(i);

			a=mapAttribute(nv,invokerParameters);				

			part0.setAttribute(a);

		}

			//dispatcherParameter in operation area
		dispatcherParameterV=operation.getDispatcherParameter();
		for (int i=0;i<dispatcherParameterV.size();i++)
		{
			nv=(MappedFieldDefinitionType)dispatcherParameterV.get(i);				
			a=mapAttribute(nv,invokerParameters,acctAttributes,operAttributes);				
			// Only the first mapped value becomes the setting.
			tcb.setALSetting(nv.getName(),a.getValue(0));
		}

		connectorV=operation.getConnector();
		 

		for (int c=0;c<connectorV.size();c++){

			ConnectorType cT=(ConnectorType)connectorV.get(c);
			String conn=cT.getName();


			////connectorInput
			sv=cT.getInput();

			for (int i=0;i<sv.size();i++){
				nv=(MappedFieldDefinitionType)sv.get(i);
				// Connector input comes only from the account attributes, and only the first value
				// is used.
				a=mapAttribute(nv,acctAttributes);
				tcb.setConnectorParameter(cT.getName(),nv.getName (),a.getValue(0));
			}

			///connectorParameter---IWE
			sv=cT.getParameter();
			for (int i=0;i<sv.size();i++)
			{
				nv=(MappedFieldDefinitionType)sv.get(i);
				a=mapAttribute(nv,invokerParameters);
				tcb.setConnectorParameter(cT.getName(),nv.getName(),a.getValue(0));
			}

			///dispatcherParameter
			dispatcherParameterV=cT.getDispatcherParameter();
			Entry part1 = new com.ibm.di.entry.Entry();
			for (int i=0;i<dispatcherParameterV.size();i++)
			{
				nv=(MappedFieldDefinitionType)dispatcherParameterV.get(i);				
			  a=mapAttribute(nv,invokerParameters,acctAttributes,operAttributes);				
			     
			  // POOLID, in any letter case, goes only to the pool ID table and never to the
			  // connector parameters or part1. A later connector with the same name overwrites its
			  // entry.
			  if (a.getName().equalsIgnoreCase("POOLID") == true) {
				PoolIDTable.put(conn,a.getValue());//should be txt or int
			     
			  }
			  else
			  {
			    tcb.setConnectorParameter(conn,a.getName(),a.getValue(0));
			    // add the attribute to a new dispatcherParameter structure
			    //and this new one would simulate what
			    //would have been returned from the provision dispatcher
				
			    part1.setAttribute(a);
			}
			  
			  
			}
			// This is set for every connector, even when part1 holds no attributes.
			tcb.setConnectorParameter(conn,"DISPATCHERPARAMETER",part1);

						
		}//end of for connector
		
		//Set INTERNAL_POOL_ID_TABLE setting for Situation interface
		tcb.setALSetting("INTERNAL_POOL_ID_TABLE",PoolIDTable);
		
		//Using tcb internal property  to store raw operation attributes
		//as -IDI- part 1's response can be accessed by Situaion interface
		// but still through a getProperty get
		
		Enumeration keyE=operAttributes.keys();

		while (keyE.hasMoreElements()){
		     Object ke=keyE.nextElement();

		     // Keys and values are copied as given, without the lower-casing used for lookups
		     // elsewhere.
		     tcb.setProperty(ke, operAttributes.get(ke));

			
		}
		
            tcb.setInitialWorkEntry(part0);

		return tcb;

	
	}

    
    /** convert to MultiValue because we really don't know for sure if there
     * are mutlivalues, we only got value arrays
     */
    private Attribute vectorValueToMulti(Attribute attribute)
    {
        // Only the first value is examined. A Vector there is spread into separate values of a new
        // attribute, which keeps only the name.
        Object value = attribute.getValue(0);

        if (value instanceof java.util.Vector) {
            Attribute newAttribute = new Attribute (attribute.getName());
            newAttribute.setValues ((Vector)value);
            return newAttribute;
        } // endif

        return attribute;// not vector
    }


    /** replace all the values with new values when attribute flagged
     * Only if service generator value parameter is "modify"
     * parsed by opertionTable
     *
     */
    public Attribute replaceMultiValueAttributes(Attribute attribute, String serviceGeneratorOperator, Hashtable acctAttributes)
    {  // if it is not modify, then return as a Vector
        // The comparison is case-sensitive. A null operator throws NullPointerException.
        if (!serviceGeneratorOperator.equals("modify") )
        {
            return vectorValueToMulti(attribute);
        } // end if
        
        OperationDefinitionType operation;
        // Get the operation Object
        operation = (OperationDefinitionType)operationTable.get(serviceGeneratorOperator);
        if (operation == null)
        {
            // null operation?
            return vectorValueToMulti(attribute);
        } // endif

        // get the attribute list from the table.
        SearchableVector attributeList = operation.getReplaceMultiValue();
        if (attributeList == null)
        {
            // null attributes are ok
            return vectorValueToMulti(attribute);
        } // endif

        // The lower-cased name is used for the replace list lookup, for the account lookup and as
        // the name of the returned attribute.
        String attributeName = attribute.getName().toLowerCase();

        // check if the attribute is in the replace list
        Object aName;
        boolean isFound = false;

        aName = attributeList.get(attributeName);
        if (aName != null) {
            isFound = true;
        }

        // this attribute name is in the list
        if (isFound)
        {
            Object accountValue = null;

            // get all the values from the acctAttributes.
            accountValue = acctAttributes.get(attributeName);
            // check if this attributes in the accountvalues.
            Vector accountValues;
            if (accountValue == null) {
                accountValues = new Vector();
            } else if (accountValue instanceof java.util.Vector) {
                // The account's own Vector is edited in place, so acctAttributes reflects the
                // removals and additions.
                accountValues = (Vector)accountValue;
            }
            else {
                accountValues = new Vector();
                accountValues.add(accountValue);
            }

            // apply the value operations to the account values
            for (int i=0; i<attribute.getValuesVector().size(); i++)
            {
                // Value operation 2 removes a value, and 1 or -1 adds one; adds do not check for
                // duplicates. Example: account values [a, b] with operations (2,a) and (1,c) give
                // [b, c].
                int oper = attribute.getValueOper(i);

                // Values are compared by their string form. Vector.remove drops only the first
                // equal element, so an account value that is not a String is never removed.
                String value = attribute.getValue(i).toString();
                if (oper == 2)
                {
                    boolean isDeleted;
                    // value marked for deletion: delete it if it exists
                    isDeleted = accountValues.remove(value);

                    if (isDeleted != true)
                    {
                        // a value that was not in the set is ignored
                    }
                } // end if
                else if (oper == 1 || oper == -1)
                {
                    accountValues.add(value);
                }
                // any other value operation is ignored
            } // end for values

            Attribute aToReturn = new Attribute(attributeName);
            aToReturn.setValues(accountValues);

            return aToReturn;
        }
        else
        { // attributeName is not in the replace list
            return vectorValueToMulti(attribute);
        } // endif
    }


	/**
	 * A library based static method to map a attribute in operation element
	 * @param mfdt mapped field definition type  
	 * @param properties The property set used for sources and SO references
	 * @param accountAttributes The account attributes used for AO references
	 * @param operationAttributes The operation attributes used for OO references
	 */
	
	static Attribute mapAttribute(MappedFieldDefinitionType mfdt, Properties properties, Hashtable accountAttributes, Hashtable operationAttributes)
	{
		Attribute a = new Attribute(mfdt.getName());

		//Handle Type source
		//Run the risk to support object operator, we have to say we only
		//operate on a single value here.
		a.setOper('u'); 

		Object value=null;
		// A source value found in properties is returned as is, and the default is ignored. Source
		// names are looked up lower-cased, so property keys must be lower-case.
		if ((mfdt.getSource() != null) && ((value=properties.get(mfdt.getSource().toLowerCase())) != null))
		{
			a.setValue(value); //Entry version setValue sets to top, but append for a non enrty
			return a;
		} 

		//Handle type default at this point

		if (mfdt.get_default()==null){
			//Neither source nor default is specified
			return a;
		}

		// Unlike the two-argument mapAttribute, this returns an attribute with no value when there
		// is no default or when the default was never parsed.
		StringBuffer smap=new StringBuffer();
		Vector parsedDef=mfdt.getParsedDefault();
		if (parsedDef==null){
			//default has not been parsed
			return a;
		}

		// Example: the default "cn=$(AO!uid),o=org" parses to ["cn=", [ao, uid], ",o=org"]. With
		// account attribute uid=u100 the result is "cn=u100,o=org".
		for (int i=0; i<parsedDef.size();i++){
		     Object tspice=parsedDef.get(i);
		     value=null;
		     //The default was mapped to parsed Default structure at data processing time
		     if (tspice instanceof java.util.Vector){
			String ty=(String)((Vector)tspice).get(0);
			String nm=(String)((Vector)tspice).get(1);
			
			{
			   // Reference names were lower-cased by parse, so the hashtable keys must be
			   // lower-case to match.
			   if (ty.equalsIgnoreCase("AO"))
				value=accountAttributes.get(nm);
			   else if (ty.equalsIgnoreCase("SO"))
				value=properties.get(nm);
				else if (ty.equalsIgnoreCase("OO"))
				value=operationAttributes.get(nm);
				else 
				{
					//unknown object code
					value="";
				}
			}

			if (value != null)
				smap.append(value);
		    }
		    else{
			//non naming object, just append
			smap.append(tspice);
		    }
		}

		//finally got up value
		a.setValue(smap.toString());
		return a;
		
	}
	

	/**
	 * A library based static method to map a attribute in operation element
	 * the source is looked up in the given attributes, otherwise the default is used
	 * @param mfdt Mapped field definition type  
	 * @param acctAttributes The attributes in hashtable represent the variables
	 */
	static Attribute mapAttribute(MappedFieldDefinitionType mfdt, Hashtable acctAttributes)
	{
		Attribute a = new Attribute(mfdt.getName());
		//Run the risk to support object operator, we have to say we only
		//operate on a single value here.
		a.setOper('u'); 

		//Handle Type source
		Object value=null;
		// The source name is lower-cased for lookup. A Vector value becomes separate values of the
		// attribute.
		if ((mfdt.getSource() != null) && ((value=acctAttributes.get(mfdt.getSource().toLowerCase())) !=null))
		{
		      //We got a value from account, set to the attribute block 
		      //either to the top or by appending
		   
		      if(value instanceof Vector)
		      {
		    	  a.setValues((Vector)value);
		      }
		      else
				{
			      a.setValue(value);
				}
		}
		else
		{
		      //get the default value.
		      String strValue = mfdt.get_default();
		      if (strValue == null) {
		           strValue = "";
		      } // end if
		      a.setValue(strValue);
		}
		return a;
	}

	   /** takes the name of a node and the value of a node and returns: <br> the
	    * value of the node if nodename indicates a node "safe" (non-password)
	    * value "<b>******</b>" if nodename indicates a node that should not be
	    * recorded
	    */
	public static Object filterPassword(String nodename, Object value) {
	  // isSecureNode stays true only when the name contains none of the markers, and then the
	  // value is returned unmasked.
	  boolean isSecureNode = true;

	  for (int i = 0; i<PWD_Strings.length; i++) {
	    // Matching is by substring of the lower-cased name, so "userPassword" contains "pass" and
	    // is masked. A null nodename throws NullPointerException.
	    if (nodename.toLowerCase().indexOf(PWD_Strings[i]) != -1) {
	      //it's a password
	      isSecureNode = false;
	    } // end if
	  } // end for

	  if (isSecureNode == true)
	    return value;
	  // The mask has a fixed length whatever the value is, so it does not reveal the value's
	  // length.
	  return "*******";
	}


     ///no-op logging hook
        public static void lex(Exception e, Object string)
    {
        return;
    }


	
}
