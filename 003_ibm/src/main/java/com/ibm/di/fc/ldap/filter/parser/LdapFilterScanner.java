package com.ibm.di.fc.ldap.filter.parser;

import antlr.CharBuffer;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.Reader;
import java.util.Hashtable;

/**
 * Splits an RFC 2254 LDAP filter into the tokens that LdapFilterRecognizer reads.
 *
 * After LPAREN the scanner reads the filter operators and an attribute name (ATTR), skipping
 * white space (WS). After a relational operator it reads the assertion value up to the closing
 * RPAREN: VALUE for each run of characters and STAR for each '*'. Inside a value, an ESCAPE
 * '\' followed by two hexadecimal digits stands for that character, and '\' followed by any
 * other character stands for that character itself.
 */
public class LdapFilterScanner extends antlr.CharScanner implements LdapFilterScannerTokenTypes, TokenStream {

	/**
	 * True between a relational operator and the RPAREN that ends the item.
	 */
	private boolean inValue = false;

	public LdapFilterScanner(Reader in) {
		this(new CharBuffer(in));
	}

	public LdapFilterScanner(InputBuffer ib) {
		this(new LexerSharedInputState(ib));
	}

	public LdapFilterScanner(LexerSharedInputState state) {
		super(state);
		caseSensitiveLiterals = true;
		setCaseSensitive(true);
		literals = new Hashtable();
	}

	public Token nextToken() throws TokenStreamException {
		try {
			for (;;) {
				resetText();
				char c = LA(1);
				if (c == EOF_CHAR) {
					uponEOF();
					return makeToken(Token.EOF_TYPE);
				}
				if (c == '(') {
					match('(');
					inValue = false;
					return token(LPAREN);
				}
				if (c == ')') {
					match(')');
					inValue = false;
					return token(RPAREN);
				}
				if (inValue) {
					if (c == '*') {
						match('*');
						return token(STAR);
					}
					mVALUE();
					return token(VALUE);
				}
				switch (c) {
				case ' ':
				case '\t':
				case '\r':
				case '\n':
					// WS is skipped
					consume();
					continue;
				case '&':
					match('&');
					return token(AMP);
				case '|':
					match('|');
					return token(PIPE);
				case '!':
					match('!');
					return token(EXCLAIM);
				case '=':
					match('=');
					inValue = true;
					return token(EQ);
				case '~':
					match("~=");
					inValue = true;
					return token(APPROX);
				case '<':
					match("<=");
					inValue = true;
					return token(LTE);
				case '>':
					match(">=");
					inValue = true;
					return token(GTE);
				default:
					if (isAttrChar(c)) {
						mATTR();
						return token(ATTR);
					}
					throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
				}
			}
		}
		catch (RecognitionException e) {
			throw new TokenStreamRecognitionException(e);
		}
		catch (CharStreamException e) {
			if (e instanceof CharStreamIOException) {
				throw new TokenStreamIOException(((CharStreamIOException) e).io);
			}
			throw new TokenStreamException(e.getMessage());
		}
	}

	private Token token(int type) {
		Token t = makeToken(type);
		t.setText(new String(text.getBuffer(), 0, text.length()));
		return t;
	}

	private static boolean isAttrChar(char c) {
		return "()&|!=~<>*\\ \t\r\n".indexOf(c) < 0 && c != EOF_CHAR;
	}

	private void mATTR() throws CharStreamException {
		while (isAttrChar(LA(1))) {
			consume();
		}
	}

	/**
	 * Reads value characters up to '(', ')', '*' or the end, replacing each escape by the
	 * character it stands for.
	 */
	private void mVALUE() throws RecognitionException, CharStreamException {
		char c = LA(1);
		while (c != EOF_CHAR && c != '(' && c != ')' && c != '*') {
			if (c == '\\') {
				mESCAPE();
			}
			else {
				consume();
			}
			c = LA(1);
		}
	}

	private void mESCAPE() throws RecognitionException, CharStreamException {
		int begin = text.length();
		match('\\');
		char c = LA(1);
		if (c == EOF_CHAR) {
			throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
		}
		char decoded;
		if (Character.digit(c, 16) >= 0 && Character.digit(LA(2), 16) >= 0) {
			decoded = (char) Integer.parseInt("" + c + LA(2), 16);
			consume();
			consume();
		}
		else {
			decoded = c;
			consume();
		}
		text.setLength(begin);
		append(decoded);
	}
}
