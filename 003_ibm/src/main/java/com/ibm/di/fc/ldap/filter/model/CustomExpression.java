/*
 * Evaluates a user-defined filter term by building a concrete expression class, loaded by name
 * from this package, on every evaluate call and delegating to it. The constructor used decides
 * which class and arguments are chosen. A non-null element list or a non-empty attribute selects
 * the relationship class, and anything else selects the system class with operation and val.
 * Expressions added to this object are copied onto the built one, and its case flag is pushed down
 * before evaluation.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An expression provided by users.
 */
public class CustomExpression extends FilterExpression {
    
    /**
     * The package to find extended filter expressions, provided by users.
     */
    private static final String PKG = "com.ibm.di.fc.ldap.filter.model.";
    private static final String SYS_EXPR_CLS = "SystemExpression";
    private static final String REL_EXPR_CLS = "RelationshipExpression";
    
    /**
     * An empty string counts as unset, so objects from the two-argument and integer constructors
     * fall through to the system class.
     */
    public String attribute = "";

    protected String fieldname;
    
    protected Integer operation;
    
    protected Integer val;
    
    protected ArrayList elements;
    
    public CustomExpression(String name, Object value){
        super(name, value);
    }
    
    public CustomExpression(String name, String attribute, Object value){
        this(name, value);
        this.attribute = attribute;
    }
    
    /**
     * Passes a null name; in createExpression the element list takes precedence over every other
     * field.
     */
    public CustomExpression(ArrayList elements, Object value){
        super(null, value);
        this.elements = elements;
        
    }
    
    /**
     * operation and val become the second and third constructor arguments of the system class.
     */
    public CustomExpression(String name, Integer operation, Integer val) {
        this(name, null);
        this.operation = operation;
        this.val = val;
    }
    
    /**
     * Gets the expression of the object and evaluates it.
     * 
     * @see com.ibm.di.fc.ldap.filter.model.FilterExpression#evaluate(com.ibm.di.entry.Entry)
     */
    public boolean evaluate(Entry entry) throws FilterEvaluationException {
        // A fresh expression is built on every call, so nothing is kept between evaluations.
        FilterExpression expr = createExpression();
        if(expr!=null){			
			expr.bCaseInSensitiveFilter = this.bCaseInSensitiveFilter;           
        }
        if(expr != null) {
            return expr.evaluate(entry);
        }else {
            // Reached when createInstance found no public constructor matching the argument list.
            throw new FilterEvaluationException("Unable to construct expression from arguments parsed.");
        }
    }
    
    /**
     * Creates an instance of an expression.
     * @return the instance of the filter expression
     */
    public FilterExpression createExpression() throws FilterEvaluationException {
        Class exprImpl = null;
        Object[] args = null;
        try {
            // Branch order matters: elements is checked before attribute, so an object with both
            // set builds the two-argument relationship form.
            if(this.elements != null) {
                exprImpl = Class.forName(PKG+REL_EXPR_CLS);
                args = new Object[2];
                args[0] = this.elements;
                args[1] = value;
            }else if(this.attribute != null && !this.attribute.equals("")){
                exprImpl = Class.forName(PKG+REL_EXPR_CLS);
                args = new Object[3];
                args[0] = name;
                args[1] = attribute;
                args[2] = value;
            }else {
                exprImpl = Class.forName(PKG+SYS_EXPR_CLS);
                args = new Object[3];
                args[0] = name;
                args[1] = operation;
                args[2] = val;
            }
            
            FilterExpression fe = createInstance(exprImpl, args);
            
            // Sub-expressions attached to this object are forwarded in their insertion order.
            if(fe != null && this.expressions.size() > 0) {
            	
                Iterator iter = expressions.iterator();
                
                while (iter.hasNext()) {
                    fe.addExpression((FilterExpression) iter.next());
                }
            }
            
            return fe;
        }catch (ClassNotFoundException e) {
            throw new FilterEvaluationException(e.getMessage());
        }
    }
    
    private FilterExpression createInstance(Class cls, Object[] args) throws FilterEvaluationException{
        try {           
            Constructor[] cons = cls.getConstructors();       
            for(int i = 0; i < cons.length; i++) {
                Constructor con = cons[i];
                Class[] types = con.getParameterTypes();
                // Takes the first public constructor with as many parameters as there are
                // arguments. It returns as soon as one parameter's declared type equals the exact
                // runtime class of the argument at that position, so supertypes and primitives
                // never match. Example: arguments (String, String, Integer) match a constructor
                // (String, Object, Object) on position 0.
                if(types.length == args.length) {
                    for(int j = 0; j < types.length; j++) {
                        if(types[j].equals(args[j].getClass())) {
                            return (FilterExpression) con.newInstance(args);
                        }
                    }
                }
            }
            // A null here makes evaluate throw its 'Unable to construct' exception.
            return null;
        }catch(IllegalAccessException e) {
            throw new FilterEvaluationException(e.getMessage());
        }catch(InstantiationException e) {
            throw new FilterEvaluationException(e.getMessage());
        }catch(InvocationTargetException e) {
            throw new FilterEvaluationException(e.getMessage());
        }
    }
}
