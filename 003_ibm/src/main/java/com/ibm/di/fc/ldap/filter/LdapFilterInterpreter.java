package com.ibm.di.fc.ldap.filter;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.model.FilterEvaluationException;
import com.ibm.di.fc.ldap.filter.model.FilterExpression;
import com.ibm.di.fc.ldap.filter.model.FilterStatement;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterASTParser;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognizer;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterScanner;

import java.io.StringReader;
import java.util.Vector;

/**
 * LdapFilterInterpreter
 *
 *  According to the grammar defined in RFC 2254 the following entities
 *  like '*', ')' must be escaped if they occur in the position of an
 *  attribute value. This is done by replacing the entity by a backslash
 *  '\' followed by two digits representing the hexadecimal value of the
 *  character. So the value
 *     Cazziba (Cool)
 *  must be written down as
 *     Cazziba \28Cool\29
 *  if used in a search filter.
 *
 */
public class LdapFilterInterpreter {
	public FilterStatement statement;
	/**
	 * Parses eagerly, so a malformed filter fails here rather than in match. Scanner and parser
	 * errors all surface as LdapFilterRecognitionException.
	 */
	public LdapFilterInterpreter(String query, boolean bCaseInSensitiveFilter) throws LdapFilterRecognitionException {
		String string= "";
		String modifiedQuery = query;
		try {
			// Turn escaped backslashes (\5C) into plain backslashes
			if (modifiedQuery.contains("\\5C")) {
				// Only escaped \5C sequences are replaced, each by the escape \\ that the scanner reads
				// as one backslash, so other "5C" characters in values or attributes are kept.
				modifiedQuery = modifiedQuery.replace("\\5C", "\\\\");
				RMIDispatcherImpl.logMessage("DEBUG", "Replacing filter:" + query + "with modified filter:" + modifiedQuery);
			}
			StringReader input = new StringReader(modifiedQuery);
			LdapFilterScanner scanner = new LdapFilterScanner(input);
			LdapFilterRecognizer recognizer = new LdapFilterRecognizer(scanner);
			// starts production rule root
			recognizer.filter();
			AST tree = recognizer.getAST();
			// An empty parse yields no tree and is treated as a format error.
			if(tree == null){
				throw new LdapFilterRecognitionException("Bad filter format.");
			}
			LdapFilterASTParser parser = new LdapFilterASTParser();
			parser.traverseTree(tree);
			statement = parser.getFilterStatement();
			if(statement == null){
				throw new LdapFilterRecognitionException("Bad filter format.");				
			}
			else{
				// Only the top statement and its direct expressions and sub-statements get the
				// flag here. Deeper levels are not touched by this constructor.
				statement.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
			}
			Vector expressions = statement.getExpressions();
			if(expressions!= null){
				RMIDispatcherImpl.logMessage("DEBUG", " Filter Expression array is empty : " + expressions.isEmpty());
				for(int i = 0; i < expressions.size(); i++){
					FilterExpression fe = (FilterExpression) expressions.get(i);
					fe.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
					RMIDispatcherImpl.logMessage("DEBUG", " Filter Expression is : " +  fe.toString());		
				}
			}
			Vector statements = statement.getStatements();			
			if(statements!= null){
				RMIDispatcherImpl.logMessage("DEBUG", " Filter Statement array is empty : " + statements.isEmpty());
				for(int i = 0; i < statements.size(); i++){
					FilterStatement fs = (FilterStatement) statements.get(i);
					fs.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
					RMIDispatcherImpl.logMessage("DEBUG", " Filter Statement is : " +  fs.toString());		
				}
			}
			
		} catch (TokenStreamException e) {
			throw new LdapFilterRecognitionException("Bad filter format: " + e.getMessage());
		} catch (RecognitionException e) {
			throw new LdapFilterRecognitionException("Bad filter format: " + e.getMessage());
		}
	}

	public boolean match(Entry e) throws FilterEvaluationException {
		// statement is never null here, because the constructor throws otherwise.
		return statement.evaluate(e);
	}
	
    /**
     * Valid means the filter parses. Evaluation errors are not detected, and parsing still writes
     * the debug log.
     */
    public static boolean isValid(String filter)
    {
            boolean validf = true;
            try
            {
            	
            	new LdapFilterInterpreter(filter, false);
            }
            catch (LdapFilterRecognitionException le)
            {
                    validf = false;
            }
            return validf;
    }	
}
// End of class LdapFilterInterpreter
