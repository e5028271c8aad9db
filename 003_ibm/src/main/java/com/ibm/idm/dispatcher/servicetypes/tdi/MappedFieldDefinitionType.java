package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Vector;

/** Mapped field definition type
*/
public class MappedFieldDefinitionType {

    public final static String version = "$Id: MappedFieldDefinitionType.java,v 1.2 2010/09/07 00:01:59 devuser Exp $";
    public final static String CLASS_NAME = MappedFieldDefinitionType.class.getName();
	
	String name;                      //required always
	String source;                    //only required if default is null
	String _default;                  //only required if source is null
	/**
	 * This stays null until parse is called. Its elements are literal Strings or two-element
	 * Vectors [code, name], with reference parts lower-cased.
	 */
	Vector parsedDefault=null;
	
	/**
	 * Constructor that initializes the class
	 * @param name The name to be used for the entry attribute to lookup value
	 * @param source The name used to look in the property table for a source value
	 * @param _default the default value if the source value is not set
	 */
	
	public MappedFieldDefinitionType(String name,String source,String _default){
	 this.name=name;
	 this.source=source;
	 this._default=_default;
	}
	
	 /**
     * Provides a string representation of an object containing the
	 * object attribute and values.
	 * @return a string formated in to show the values of the object
     */
	
	  public String toString() {

    	StringBuffer sb = new StringBuffer();

    	sb.append(CLASS_NAME +"{");
		sb.append("name=" + this.name);
		sb.append("| ");
		sb.append("source=" + this.source);
		sb.append("| ");
		sb.append("default="+ this._default);
		sb.append("}");
		return sb.toString();
	}
		
	/**
	  * Parse function used to identify special parameters in the default value
	  * that are enclosed in $() response.
	  * @param handleEscape when true, any previously parsed default is discarded
	  *      and the default is parsed again
	  * @return false if there is no default or a reference could not be parsed
	*/
	public boolean parse(boolean handleEscape){
          boolean rc = true;
          
          String _default = get_default();
          if (_default == null)
                  return false;

          //if parse has recorded parsedDefault, it is not
          //necessary to repeat this operating the second time.  However,
          //on the second time let the rc be true
          if (handleEscape==true)
                  parsedDefault=null;
          
          // An earlier result is reused, and a repeat call returns true even if the first parse
          // failed.
          if (parsedDefault==null){
                  parsedDefault=new Vector();
                  int i=0;
                  int pstart=0,ta=0,to=0,tb=0,qend=0;
                  while(i<_default.length()){
                          // Example: "a\$b" gives ["a", "$", "b"], and "x$(SO!Host)" gives ["x",
                          // [so, host]].
                          int l=_default.indexOf("$",i);
                          if (l==-1){
                                 parsedDefault.add(_default.substring(i, _default.length()));
                                 break;
                          }
                          else if (l==0||!_default.substring(l-1,l+1).equals("\\$")){
                                         parsedDefault.add(_default.substring(i,l));
                                         
                                         int pa=l+1;
                                         String str=null,stype=null;
                                         
                           try{
                           ta=_default.indexOf("(",l);
                           if (ta==-1)
                                  throw new StringIndexOutOfBoundsException(ta);
                           to=_default.indexOf(")",ta);
                           tb=_default.indexOf("!",ta); 
                           
                           // '!' separates the code from the name. A missing '(', '!' or ')' throws
                           // StringIndexOutOfBoundsException, which is caught below.
                           stype=_default.substring(ta+1, tb);
                           str=_default.substring(tb+1, to);
                           stype=stype.trim();
                           if (stype.equalsIgnoreCase("AO")||stype.equalsIgnoreCase("SO")
                               ||stype.equalsIgnoreCase("OO")){
                                  Vector tVector=new Vector();
                                  tVector.add(stype.toLowerCase());
                                  tVector.add(str.trim().toLowerCase());
                                  parsedDefault.add(tVector);
                              }
                           else{
                                  //unknown object code, keep the text as is
                                   parsedDefault.add(_default.substring(l, to+1).toLowerCase());
                                   rc=false;  
                             }
                            
                          }
                           
                          catch (StringIndexOutOfBoundsException ex){
                             //incomplete enclosure
                             parsedDefault.add(_default.substring(l, _default.length()).toLowerCase());
                             rc=false;
                            break;//at the end already
                          }
                          // Scanning resumes after the closing ')'.
                          i=to+1;      
                      }
                      else{
                          //escape requested
                          parsedDefault.add(_default.substring(i, l-1));
                          parsedDefault.add("$");//strip the escape and keep going
                          i=l+1;
                      }
          }
        }	   
		return rc;
	}
	
	/**
	  * retreives the value of the default array and returns it
	  * @return the value of default parameter
	*/
	public String get_default(){
		return _default;
	}
	
	/**
	  * Sets the value of the default parameter to allow default value to
	  * specified after the object is created
	*/
 	public void set_default(String _default) {
        this._default = _default;
    }
    /**
      * returns the value of the name parameter
      * @return the name of the object
    */
    public String getName() {
        return name;
    }

	/**
	  * Sets the value of the name parameter to allow name to
	  * specified after the object is created
	*/
    public void setName(String name) {
        this.name = name;
    }
	/**
	  * returns the value of the source parameter
      * @return the source parameter string
    */
    public String getSource() {
        return source;
    }
	/**
	  * Sets the value of the source parameter to allow source to
	  * specified after the object is created
	*/
   
    public void setSource(String source) {
        this.source = source;
    }

  /**
    * returns the vector for the parsed default value
    * @return the vector for the parsed default value
  */
  	
	public Vector getParsedDefault(){
	  return this.parsedDefault;
	}
}
