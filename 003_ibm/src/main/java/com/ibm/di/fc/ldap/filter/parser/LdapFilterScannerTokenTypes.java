package com.ibm.di.fc.ldap.filter.parser;

/**
 * Token types of the LDAP filter scanner; each number is the token's index in
 * LdapFilterRecognizer._tokenNames.
 */
public interface LdapFilterScannerTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LPAREN = 4;
	int RPAREN = 5;
	int AMP = 6;
	int PIPE = 7;
	int EXCLAIM = 8;
	int EQ = 9;
	int APPROX = 10;
	int LTE = 11;
	int GTE = 12;
	int VALUE = 13;
	int STAR = 14;
	int ATTR = 15;
	int WS = 16;
	int ESCAPE = 17;
	int COMMA = 18;
	int SUB = 19;
	int PRESENT = 20;
	int PTRN = 21;
}
