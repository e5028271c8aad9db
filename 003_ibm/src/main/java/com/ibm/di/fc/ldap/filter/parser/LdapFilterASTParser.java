/*
 * Walks an ANTLR tree for an LDAP search filter and builds a FilterStatement model from it.
 * traverseTree dispatches on each node's token type. The AMP, PIPE and EXCLAIM handlers create
 * And, EitherOr and Not statements and walk their children with that statement made current. The
 * comparison handlers turn an ATTR/VALUE (or ATTR/PTRN) pair into an expression and add it to the
 * current statement. The shared fields filterStatement and currentStatement carry the result and
 * the insertion point across the recursive calls, and getFilterStatement reads the root once the
 * walk has returned.
 */
package com.ibm.di.fc.ldap.filter.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

import com.ibm.di.fc.ldap.filter.model.AndStatement;
import com.ibm.di.fc.ldap.filter.model.ApproximateExpression;
import com.ibm.di.fc.ldap.filter.model.EitherOrStatement;
import com.ibm.di.fc.ldap.filter.model.EqualExpression;
import com.ibm.di.fc.ldap.filter.model.FilterExpression;
import com.ibm.di.fc.ldap.filter.model.FilterStatement;
import com.ibm.di.fc.ldap.filter.model.GreaterOrEqualExpression;
import com.ibm.di.fc.ldap.filter.model.LessOrEqualExpression;
import com.ibm.di.fc.ldap.filter.model.NotStatement;
import com.ibm.di.fc.ldap.filter.model.PresentExpression;
import com.ibm.di.fc.ldap.filter.model.SingleStatement;
import com.ibm.di.fc.ldap.filter.model.SubstringExpression;

import java.util.Collection;

public class LdapFilterASTParser
        extends TreeParser
        implements LdapFilterScannerTokenTypes
{

    /**
     * Root of the built model; stays null until a walk appends something, and is set by whatever
     * arrives while no statement is current.
     */
    FilterStatement filterStatement = null;
    /**
     * Statement that newly found statements and expressions are added to; composite handlers save
     * it, replace it while their children are walked, then put it back.
     */
    FilterStatement currentStatement = null;
    Collection collection = null;

    public FilterStatement getFilterStatement()
    {
        return filterStatement;
    }

    /**
     * Nests a composite statement under the current one, or makes it the root when the walk is at
     * the top level.
     */
    private void appendOrCreate( FilterStatement statement )
    {
        if ( currentStatement != null )
            currentStatement.addStatement( statement );
        else
            filterStatement = statement;
    }

    /**
     * A comparison with no enclosing statement, as in (cn=x), is wrapped in a new SingleStatement
     * that becomes both root and current; it stays current afterwards, so later expressions on the
     * same instance join it.
     */
    private void appendOrCreate( FilterExpression expression )
    {
        if ( currentStatement == null )
        {
            currentStatement = new SingleStatement();
            filterStatement = currentStatement;
        }
        currentStatement.addExpression( expression );
    }
/**
 * Indexed by token type, so entry n names type n from LdapFilterScannerTokenTypes; the order must
 * follow those constants for error messages to show the right names.
 */
public static final String[] _tokenNames = {
  "<0>",
  "EOF",
  "<2>",
  "NULL_TREE_LOOKAHEAD",
  "LPAREN",
  "RPAREN",
  "AMP",
  "PIPE",
  "EXCLAIM",
  "EQ",
  "APPROX",
  "LTE",
  "GTE",
  "VALUE",
  "STAR",
  "ATTR",
  "WS",
  "ESCAPE",
  "COMMA",
  "SUB",
  "PRESENT",
  "PTRN"
};

public LdapFilterASTParser() {
	tokenNames = _tokenNames;
}

	/**
	 * Recursive dispatcher that leaves the node after the handled subtree in _retTree for the
	 * caller. A null tree becomes ASTNULL and falls to the default case, and an unknown type
	 * raises NoViableAltException, which the catch below reports instead of rethrowing.
	 */
	public final void traverseTree(AST _t) throws RecognitionException {
		
		AST traverseTree_AST_in = (_t == ASTNULL) ? null : _t;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case COMMA:
			{
				comma(_t);
				_t = _retTree;
				break;
			}
			case AMP:
			{
				and(_t);
				_t = _retTree;
				break;
			}
			case PIPE:
			{
				or(_t);
				_t = _retTree;
				break;
			}
			case EXCLAIM:
			{
				not(_t);
				_t = _retTree;
				break;
			}
			case EQ:
			{
				equals(_t);
				_t = _retTree;
				break;
			}
			case APPROX:
			{
				approximate(_t);
				_t = _retTree;
				break;
			}
			case LTE:
			{
				lessorequal(_t);
				_t = _retTree;
				break;
			}
			case GTE:
			{
				greaterorequal(_t);
				_t = _retTree;
				break;
			}
			case PRESENT:
			{
				present(_t);
				_t = _retTree;
				break;
			}
			case SUB:
			{
				substring(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			// Because errors stop here, a bad child inside an AND or OR is skipped while its
			// siblings are still walked.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * A COMMA node with a following sibling leads to only that sibling being walked, leaving its
	 * own children alone; without a sibling, each child is walked in order, so children x then y
	 * both reach traverseTree.
	 */
	public final void comma(AST _t) throws RecognitionException {
		
		AST comma_AST_in = (_t == ASTNULL) ? null : _t;
		AST comma_AST = null;
		
		try {      // for error handling
			AST __t2 = _t;
			AST tmp2_AST = null;
			tmp2_AST = _t;
			match(_t,COMMA);
			_t = _t.getNextSibling();
						
			if ( __t2.getNextSibling() != null )
			{
				traverseTree( __t2.getNextSibling() );
			}
			else
			if ( __t2.getFirstChild() != null ) 
			{
				AST child = __t2.getFirstChild();
				traverseTree( child );
				
				for ( child = child.getNextSibling(); child != null; child = child.getNextSibling() )
				{
					traverseTree( child );
				}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Expects AMP over a single COMMA whose children are the operands; (&(a=1)(b=2)) yields an
	 * AndStatement holding both EqualExpressions.
	 */
	public final void and(AST _t) throws RecognitionException {
		
		AST and_AST_in = (_t == ASTNULL) ? null : _t;
		AST and_AST = null;
		
		try {      // for error handling
			AST __t9 = _t;
			AST tmp3_AST = null;
			tmp3_AST = _t;
			match(_t,AMP);
			_t = _t.getFirstChild();
			AST __t10 = _t;
			AST tmp4_AST = null;
			tmp4_AST = _t;
			match(_t,COMMA);
						
			AndStatement statement = new AndStatement();
			// Must run before currentStatement is switched, or the new statement would be added to
			// itself instead of to its parent.
			appendOrCreate(statement);
			// Saving the old insertion point lets nesting unwind: in (&(a=1)(|(b=2)(c=3))) the OR
			// saves the AND and restores it after c=3.
			FilterStatement oldStatement = currentStatement;
			currentStatement = statement;
			AST child = _t.getFirstChild();
			traverseTree( child );
			
			for (child = child.getNextSibling(); child != null; child = child.getNextSibling() )
			{
				traverseTree( child );
			}
			
			// From here on, later siblings of this AND go to the enclosing statement again.
			currentStatement = oldStatement;
			
			_t = __t10;
			_t = _t.getNextSibling();
			_t = __t9;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same shape as and(), building an EitherOrStatement from a PIPE node over a COMMA list.
	 */
	public final void or(AST _t) throws RecognitionException {
		
		AST or_AST_in = (_t == ASTNULL) ? null : _t;
		AST or_AST = null;
		
		try {      // for error handling
			AST __t12 = _t;
			AST tmp5_AST = null;
			tmp5_AST = _t;
			match(_t,PIPE);
			_t = _t.getFirstChild();
			AST __t13 = _t;
			AST tmp6_AST = null;
			tmp6_AST = _t;
			match(_t,COMMA);
			
			EitherOrStatement statement = new EitherOrStatement();
			appendOrCreate(statement);
			FilterStatement oldStatement = currentStatement;
			currentStatement = statement;
			AST child = _t.getFirstChild();
			traverseTree( child );
			
			for (child = child.getNextSibling(); child != null; child = child.getNextSibling() )
			{
				traverseTree( child );
			}
			currentStatement = oldStatement;
			_t = __t13;
			_t = _t.getNextSibling();
			_t = __t12;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Expects EXCLAIM with one operand child; only that first child is walked, and any further
	 * children are not visited.
	 */
	public final void not(AST _t) throws RecognitionException {
		
		AST not_AST_in = (_t == ASTNULL) ? null : _t;
		AST not_AST = null;
		
		try {      // for error handling
			AST __t15 = _t;
			AST tmp7_AST = null;
			tmp7_AST = _t;
			match(_t,EXCLAIM);
			_t = _t.getFirstChild();
			
			NotStatement statement = new NotStatement();
			appendOrCreate(statement);
			FilterStatement oldStatement = currentStatement;
			currentStatement = statement;
			traverseTree( _t );
			currentStatement = oldStatement;
			
			_t = __t15;
			_t = _t.getNextSibling();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Expects EQ with children ATTR then VALUE; the expression is built only after both match, so
	 * a mismatch adds nothing to the model.
	 */
	public final void equals(AST _t) throws RecognitionException {
		
		AST equals_AST_in = (_t == ASTNULL) ? null : _t;
		AST equals_AST = null;
		AST attr_AST = null;
		AST value_AST = null;
		
		try {      // for error handling
			AST __t17 = _t;
			AST tmp8_AST = null;
			tmp8_AST = _t;
			match(_t,EQ);
			_t = _t.getFirstChild();
			attr_AST = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value_AST = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			// Jump back to the EQ node and step past it, so the caller continues with the next
			// sibling filter.
			_t = __t17;
			_t = _t.getNextSibling();
			
			appendOrCreate( new EqualExpression( attr_AST.getText(), value_AST.getText()) ) ;
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same pattern as equals(), for GTE nodes.
	 */
	public final void greaterorequal(AST _t) throws RecognitionException {
		
		AST greaterorequal_AST_in = (_t == ASTNULL) ? null : _t;
		AST greaterorequal_AST = null;
		AST attr_AST = null;
		AST value_AST = null;
		
		try {      // for error handling
			AST __t19 = _t;
			AST tmp9_AST = null;
			tmp9_AST = _t;
			match(_t,GTE);
			_t = _t.getFirstChild();
			attr_AST = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value_AST = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			_t = __t19;
			_t = _t.getNextSibling();
			
			appendOrCreate( new GreaterOrEqualExpression( attr_AST.getText(), value_AST.getText()) ) ;
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same pattern as equals(), for LTE nodes.
	 */
	public final void lessorequal(AST _t) throws RecognitionException {
		
		AST lessorequal_AST_in = (_t == ASTNULL) ? null : _t;
		AST lessorequal_AST = null;
		AST attr_AST = null;
		AST value_AST = null;
		
		try {      // for error handling
			AST __t21 = _t;
			AST tmp10_AST = null;
			tmp10_AST = _t;
			match(_t,LTE);
			_t = _t.getFirstChild();
			attr_AST = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value_AST = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			_t = __t21;
			_t = _t.getNextSibling();
			
			appendOrCreate( new LessOrEqualExpression( attr_AST.getText(), value_AST.getText()) ) ;
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Expects PRESENT with a single ATTR child and no value.
	 */
	public final void present(AST _t) throws RecognitionException {
		
		AST present_AST_in = (_t == ASTNULL) ? null : _t;
		AST present_AST = null;
		AST attr_AST = null;
		
		try {      // for error handling
			AST __t23 = _t;
			AST tmp11_AST = null;
			tmp11_AST = _t;
			match(_t,PRESENT);
			_t = _t.getFirstChild();
			attr_AST = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			_t = __t23;
			_t = _t.getNextSibling();
			
			appendOrCreate( new PresentExpression( attr_AST.getText()) ) ;
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * The second child must be a PTRN node rather than VALUE; its text is passed on as the
	 * pattern.
	 */
	public final void substring(AST _t) throws RecognitionException {
		
		AST substring_AST_in = (_t == ASTNULL) ? null : _t;
		AST substring_AST = null;
		AST attr_AST = null;
		AST value_AST = null;
		
		try {      // for error handling
			AST __t25 = _t;
			AST tmp12_AST = null;
			tmp12_AST = _t;
			match(_t,SUB);
			_t = _t.getFirstChild();
			attr_AST = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value_AST = _t;
			match(_t,PTRN);
			_t = _t.getNextSibling();
			_t = __t25;
			_t = _t.getNextSibling();
			
			appendOrCreate( new SubstringExpression( attr_AST.getText(), value_AST.getText()) ) ;
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same pattern as equals(), for APPROX nodes.
	 */
	public final void approximate(AST _t) throws RecognitionException {
		
		AST approximate_AST_in = (_t == ASTNULL) ? null : _t;
		AST approximate_AST = null;
		AST attr_AST = null;
		AST value_AST = null;
		
		try {      // for error handling
			AST __t27 = _t;
			AST tmp13_AST = null;
			tmp13_AST = _t;
			match(_t,APPROX);
			_t = _t.getFirstChild();
			attr_AST = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value_AST = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			_t = __t27;
			_t = _t.getNextSibling();
			
			appendOrCreate( new ApproximateExpression( attr_AST.getText(), value_AST.getText()) ) ;
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	
}
