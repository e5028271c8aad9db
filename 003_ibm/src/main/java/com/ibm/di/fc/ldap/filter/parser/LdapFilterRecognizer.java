/*
 * Recognizes LDAP search filter text from a token stream and builds an ANTLR abstract syntax tree
 * for it, with one private method per grammar rule. Parsing starts at the public rule filter. It
 * descends through filterComp into and, or, not or item: and and or gather their operands through
 * filterList, and item picks simple, present or substring by trial matching ahead. Each rule
 * passes its tree back through the inherited returnAST field; it clears the field on entry and
 * sets it on exit, and the caller reads it right after the call. While inputState.guessing is
 * non-zero no trees are built and errors are rethrown instead of reported, which lets item rewind
 * trial matches.
 */
package com.ibm.di.fc.ldap.filter.parser;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;
import antlr.collections.impl.BitSet;

public class LdapFilterRecognizer extends LLkParser
       implements LdapFilterScannerTokenTypes
{
  /**
   * Indexed by token type, so _tokenNames[4] is LPAREN and _tokenNames[15] is ATTR. The numeric
   * literals in the match and LA tests below are these positions; for example, 9 to 12 are EQ,
   * APPROX, LTE and GTE.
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
    "PTRN" };

  /**
   * Follow sets for error recovery, built once at class load from the bit arrays at the end of the
   * class; bit n of the first long stands for token type n.
   */
  public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
  public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
  public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());

  /**
   * Common setup: token names are installed for error messages, and the factory is created after
   * the class map is built, because it is given that map.
   */
  protected LdapFilterRecognizer(TokenBuffer tokenBuffer, int lookahead)
  {
    super(tokenBuffer, lookahead);
    this.tokenNames = _tokenNames;
    buildTokenTypeASTClassMap();
    this.astFactory = new ASTFactory(getTokenTypeToASTClassMap());
  }

  /**
   * Uses four tokens of lookahead; item's screening tests read as far as LA(4).
   */
  public LdapFilterRecognizer(TokenBuffer tokenBuffer)
  {
    this(tokenBuffer, 4);
  }

  protected LdapFilterRecognizer(TokenStream tokenStream, int lookahead) {
    super(tokenStream, lookahead);
    this.tokenNames = _tokenNames;
    buildTokenTypeASTClassMap();
    this.astFactory = new ASTFactory(getTokenTypeToASTClassMap());
  }

  public LdapFilterRecognizer(TokenStream tokenStream)
  {
    this(tokenStream, 4);
  }

  /**
   * Shares input state with another parser; lookahead is fixed at four here as well.
   */
  public LdapFilterRecognizer(ParserSharedInputState state) {
    super(state, 4);
    this.tokenNames = _tokenNames;
    buildTokenTypeASTClassMap();
    this.astFactory = new ASTFactory(getTokenTypeToASTClassMap());
  }

  /**
   * Entry rule: LPAREN, one component, RPAREN. The parentheses get no node: astPair starts empty,
   * so addASTChild makes the component's tree the root, and for (cn=x) the result is the EQ tree
   * itself.
   */
  public final void filter()
    throws RecognitionException, TokenStreamException
  {
    // Cleared first so that, if this rule fails, the caller sees null rather than a tree left by
    // an earlier rule.
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    try
    {
      match(4);
      filterComp();
      this.astFactory.addASTChild(astPair, this.returnAST);
      match(5);
      result = astPair.root;
    }
    catch (RecognitionException ex) {
      // While guessing, the error must propagate so that item's trial match fails and rewinds
      // instead of consuming input.
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      // Consumes at least one token before resynchronizing, so recovery always advances past the
      // bad token.
      consume();
      consumeUntil(_tokenSet_0);
    }
    this.returnAST = result;
  }

  /**
   * Chooses the component from one token of lookahead: AMP, PIPE and EXCLAIM start and, or and
   * not, and ATTR starts an item. Any other token raises NoViableAltException, which is reported
   * here, and then input is skipped to RPAREN.
   */
  private final void filterComp()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    try {
      switch (LA(1)) {
      case 6:
        and();
        this.astFactory.addASTChild(astPair, this.returnAST);
        result = astPair.root;
        break;
      case 7:
        or();
        this.astFactory.addASTChild(astPair, this.returnAST);
        result = astPair.root;
        break;
      case 8:
        not();
        this.astFactory.addASTChild(astPair, this.returnAST);
        result = astPair.root;
        break;
      case 15:
        item();
        this.astFactory.addASTChild(astPair, this.returnAST);
        result = astPair.root;
        break;
      default:
        throw new NoViableAltException(LT(1), getFilename());
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Makes the AMP token the root and hangs the filterList tree under it as its single child, so
   * (&(a=1)(b=2)) becomes AMP over COMMA(a=1 tree, b=2 tree).
   */
  private final void and()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    try {
      AST rootNode = null;
      rootNode = this.astFactory.create(LT(1));
      this.astFactory.makeASTRoot(astPair, rootNode);
      match(6);
      filterList();
      this.astFactory.addASTChild(astPair, this.returnAST);
      result = astPair.root;
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Same shape as and, with the PIPE token as root.
   */
  private final void or()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    try {
      AST rootNode = null;
      rootNode = this.astFactory.create(LT(1));
      this.astFactory.makeASTRoot(astPair, rootNode);
      match(7);
      filterList();
      this.astFactory.addASTChild(astPair, this.returnAST);
      result = astPair.root;
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * EXCLAIM root over exactly one parenthesized filter, which is parsed by calling filter
   * recursively.
   */
  private final void not()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    try {
      AST rootNode = null;
      rootNode = this.astFactory.create(LT(1));
      this.astFactory.makeASTRoot(astPair, rootNode);
      match(8);
      filter();
      this.astFactory.addASTChild(astPair, this.returnAST);
      result = astPair.root;
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Tries three forms in this order: simple (ATTR operator VALUE RPAREN), present (ATTR EQ STAR
   * RPAREN), then substring (ATTR EQ, an optional VALUE, then STAR). The order matters: (cn=*)
   * also fits the start of substring, and present wins only because it is tested first.
   */
  private final void item()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    try
    {
      // syntactic predicate: ATTR relationalOperator VALUE RPAREN
      int simpleMatches = 0;
      // The cheap token-type test screens input before paying for mark, trial match and rewind;
      // the range 9 to 12 covers EQ through GTE.
      if ((LA(1) == 15) && ((LA(2) >= 9) && (LA(2) <= 12)) && (LA(3) == 13) && (LA(4) == 5))
      {
        simpleMatches = 1;
        // Marks the position and raises guessing so the matches only check tokens. Rewind restores
        // the position whether or not they succeeded, and the chosen rule then reads the same
        // tokens again to build its tree.
        int simpleMark = mark();
        this.inputState.guessing += 1;
        try {
          // The trial includes the closing RPAREN, which simple itself leaves for filter to match;
          // that check keeps cn=ab* from being taken as simple.
          match(15);
          relationalOperator();
          match(13);
          match(5);
        }
        catch (RecognitionException ignored) {
          simpleMatches = 0;
        }
        rewind(simpleMark);
        this.inputState.guessing -= 1;
      }
      if (simpleMatches != 0) {
        simple();
        this.astFactory.addASTChild(astPair, this.returnAST);
        result = astPair.root;
      }
      else {
        // syntactic predicate: ATTR EQ STAR RPAREN
        int presentMatches = 0;
        if ((LA(1) == 15) && (LA(2) == 9) && (LA(3) == 14) && (LA(4) == 5))
        {
          presentMatches = 1;
          int presentMark = mark();
          this.inputState.guessing += 1;
          try {
            match(15);
            match(9);
            match(14);
            match(5);
          }
          catch (RecognitionException ignored)
          {
            presentMatches = 0;
          }
          rewind(presentMark);
          this.inputState.guessing -= 1;
        }
        if (presentMatches != 0) {
          present();
          this.astFactory.addASTChild(astPair, this.returnAST);
          result = astPair.root;
        }
        else {
          // syntactic predicate: ATTR EQ (VALUE)? STAR
          int substringMatches = 0;
          // LA(3) and LA(4) admit the substring starts: cn=a* gives VALUE then STAR, cn=*a gives
          // STAR then VALUE, and cn=** gives STAR then STAR.
          if ((LA(1) == 15) && (LA(2) == 9) && ((LA(3) == 13) || (LA(3) == 14)) && ((LA(4) == 5) || (LA(4) == 13) || (LA(4) == 14)))
          {
            substringMatches = 1;
            int substringMark = mark();
            this.inputState.guessing += 1;
            try {
              // The trial stops after the first STAR; everything after it is left for pattern to
              // check.
              match(15);
              match(9);
              switch (LA(1)) {
              case 13:
                match(13);
                break;
              case 14:
                break;
              default:
                throw new NoViableAltException(LT(1), getFilename());
              }
              match(14);
            }
            catch (RecognitionException ignored) {
              substringMatches = 0;
            }
            rewind(substringMark);
            this.inputState.guessing -= 1;
          }
          if (substringMatches != 0) {
            substring();
            this.astFactory.addASTChild(astPair, this.returnAST);
            result = astPair.root;
          }
          else {
            // No form matched, for example an ordering operator followed by STAR as in cn>=*. The
            // error is reported below and input is skipped to RPAREN.
            throw new NoViableAltException(LT(1), getFilename());
          }
        }
      }
    } catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Parses one or more adjacent parenthesized filters and folds them into a right-nested binary
   * COMMA tree: for (a)(b)(c) it returns COMMA(a, COMMA(b, c)). A single filter is returned as is,
   * with no COMMA node. The rule stops at RPAREN without consuming it and leaves it to the
   * enclosing filter.
   */
  private final void filterList()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    AST headFilter = null;
    AST tailList = null;
    try {
      filter();
      headFilter = this.returnAST;
      // Another LPAREN means more operands follow, and recursion handles them; RPAREN ends the
      // list; any other token is an error.
      switch (LA(1)) {
      case 4:
        filterList();
        tailList = this.returnAST;
        break;
      case 5:
        break;
      default:
        throw new NoViableAltException(LT(1), getFilename());
      }

      if (this.inputState.guessing == 0) {
        result = astPair.root;
        if (tailList != null)
        {
          AST commaNode = this.astFactory.create(18, "COMMA");
          // make uses the first array element as the root, so COMMA becomes the parent of head and
          // tail, in that order.
          result = this.astFactory.make(new ASTArray(3).add(commaNode).add(headFilter).add(tailList));
        }
        else {
          result = headFilter;
        }
        astPair.root = result;

        // Moves child to the new root's first child and then to its last sibling, so any later
        // addASTChild on this pair appends after the existing children.
        astPair.child = ((result != null) && (result.getFirstChild() != null) ? result.getFirstChild() : result);

        astPair.advanceChildToEnd();
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Matches one of EQ, APPROX, LTE or GTE and returns a new node of the same type carrying the
   * token's text. Only the matched branch leaves its node non-null, so exactly one of the create
   * calls below runs. On error, input is skipped to VALUE, the token expected next.
   */
  private final void relationalOperator()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    Token eqToken = null;
    AST eqNode = null;
    Token approxToken = null;
    AST approxNode = null;
    Token lteToken = null;
    AST lteNode = null;
    Token gteToken = null;
    AST gteNode = null;
    try
    {
      switch (LA(1)) {
      case 9:
        eqToken = LT(1);
        eqNode = this.astFactory.create(eqToken);
        match(9);
        break;
      case 10:
        approxToken = LT(1);
        approxNode = this.astFactory.create(approxToken);
        match(10);
        break;
      case 11:
        lteToken = LT(1);
        lteNode = this.astFactory.create(lteToken);
        match(11);
        break;
      case 12:
        gteToken = LT(1);
        gteNode = this.astFactory.create(gteToken);
        match(12);
        break;
      default:
        throw new NoViableAltException(LT(1), getFilename());
      }

      // While guessing, no node is built and returnAST stays null; item's trial match only needs
      // the token checked.
      if (this.inputState.guessing == 0) {
        result = astPair.root;
        StringBuffer buffer = new StringBuffer();
        if (eqNode != null) {
          result = this.astFactory.create(9, eqToken.getText());
        }
        if (approxNode != null) {
          result = this.astFactory.create(10, approxToken.getText());
        }

        if (lteNode != null) {
          result = this.astFactory.create(11, lteToken.getText());
        }

        if (gteNode != null) {
          result = this.astFactory.create(12, gteToken.getText());
        }

        astPair.root = result;

        astPair.child = ((result != null) && (result.getFirstChild() != null) ? result.getFirstChild() : result);

        astPair.advanceChildToEnd();
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_2);
    }
    this.returnAST = result;
  }

  /**
   * Builds an operator-rooted tree: for (cn=John) the EQ node is the root, with an ATTR node cn
   * and a VALUE node John as children. The attribute and value nodes are created again from token
   * text with the fixed types 15 and 13. The closing RPAREN is matched by filter, not here.
   */
  private final void simple()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    AST operatorNode = null;
    AST valueNode = null;
    AST attrNode = null;
    try
    {
      Token attrToken = LT(1);
      attrNode = this.astFactory.create(attrToken);
      match(15);
      relationalOperator();
      operatorNode = this.returnAST;
      Token valueToken = LT(1);
      valueNode = this.astFactory.create(valueToken);
      match(13);

      if (this.inputState.guessing == 0) {
        result = astPair.root;

        result = this.astFactory.make(new ASTArray(3).add(operatorNode).add(this.astFactory.create(15, attrToken.getText())).add(this.astFactory.create(13, valueToken.getText())));

        astPair.root = result;

        astPair.child = ((result != null) && (result.getFirstChild() != null) ? result.getFirstChild() : result);

        astPair.advanceChildToEnd();
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * For (cn=*), returns a PRESENT node of type 20 whose single child is the ATTR node. The EQ and
   * STAR tokens are matched but left out of the tree.
   */
  private final void present()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    Token attrToken = null;
    AST attrNode = null;
    try
    {
      attrToken = LT(1);
      attrNode = this.astFactory.create(attrToken);
      match(15);
      AST equalsNode = null;
      equalsNode = this.astFactory.create(LT(1));
      match(9);
      AST starNode = null;
      starNode = this.astFactory.create(LT(1));
      match(14);

      if (this.inputState.guessing == 0) {
        result = astPair.root;

        result = this.astFactory.make(new ASTArray(2).add(this.astFactory.create(20, "PRESENT")).add(attrNode));

        astPair.root = result;

        astPair.child = ((result != null) && (result.getFirstChild() != null) ? result.getFirstChild() : result);

        astPair.advanceChildToEnd();
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Returns a SUB node of type 19 over the ATTR node and the single PTRN node from pattern; the EQ
   * token is matched but not kept.
   */
  private final void substring()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    Token attrToken = null;
    AST attrNode = null;
    Token equalsToken = null;
    AST patternNode = null;
    try
    {
      attrToken = LT(1);
      attrNode = this.astFactory.create(attrToken);
      match(15);
      equalsToken = LT(1);
      this.astFactory.create(equalsToken);
      match(9);
      pattern();
      patternNode = this.returnAST;

      if (this.inputState.guessing == 0) {
        result = astPair.root;

        result = this.astFactory.make(new ASTArray(3).add(this.astFactory.create(19, "SUB")).add(attrNode).add(patternNode));

        astPair.root = result;

        astPair.child = ((result != null) && (result.getFirstChild() != null) ? result.getFirstChild() : result);

        astPair.advanceChildToEnd();
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * Matches an optional leading VALUE, a required STAR, any number of VALUE STAR pairs and an
   * optional trailing VALUE, and stops before RPAREN without consuming it. All pieces are joined
   * in input order into the text of one PTRN node of type 21, so the pattern's structure survives
   * only as text.
   */
  private final void pattern()
    throws RecognitionException, TokenStreamException
  {
    this.returnAST = null;
    ASTPair astPair = new ASTPair();
    AST result = null;
    AST leadingValue = null;
    AST firstStar = null;
    AST trailingValue = null;
    try
    {
      switch (LA(1)) {
      case 13:
        Token leadingToken = LT(1);
        leadingValue = this.astFactory.create(leadingToken);
        match(13);
        break;
      case 14:
        break;
      default:
        throw new NoViableAltException(LT(1), getFilename());
      }

      Token starToken = LT(1);
      firstStar = this.astFactory.create(starToken);
      match(14);
      // collects every VALUE STAR pair so none of the middle parts are lost
      StringBuffer middleText = new StringBuffer();
      // Two tokens of lookahead separate a middle VALUE, which is followed by STAR, from a
      // trailing VALUE, which is followed by RPAREN. For a*b*c the loop takes b and its STAR, then
      // exits with c left for the trailing branch.
      while ((LA(1) == 13) && (LA(2) == 14))
      {
        Token middleValueToken = LT(1);
        AST middleValue = this.astFactory.create(middleValueToken);
        match(13);
        Token middleStarToken = LT(1);
        AST middleStar = this.astFactory.create(middleStarToken);
        match(14);
        middleText.append(middleValue.getText()).append(middleStar.getText());
      }

      switch (LA(1)) {
      case 13:
        Token trailingToken = LT(1);
        trailingValue = this.astFactory.create(trailingToken);
        match(13);
        break;
      case 5:
        break;
      default:
        throw new NoViableAltException(LT(1), getFilename());
      }

      if (this.inputState.guessing == 0) {
        result = astPair.root;

        StringBuffer buffer = new StringBuffer();
        if (leadingValue != null) {
          buffer.append(leadingValue.getText());
        }
        if (firstStar != null) {
          buffer.append(firstStar.getText());
        }
        buffer.append(middleText);
        if (trailingValue != null) {
          buffer.append(trailingValue.getText());
        }
        // For tokens VALUE a, STAR, VALUE b, STAR, VALUE c the text is a, the star text, b, the
        // star text and c joined without separators. For STAR then VALUE x it is the star text
        // followed by x.
        result = this.astFactory.create(21, buffer.toString());

        astPair.root = result;

        astPair.child = ((result != null) && (result.getFirstChild() != null) ? result.getFirstChild() : result);

        astPair.advanceChildToEnd();
      }
    }
    catch (RecognitionException ex) {
      if (this.inputState.guessing != 0)
        throw ex;
      reportError(ex);
      consume();
      consumeUntil(_tokenSet_1);
    }
    this.returnAST = result;
  }

  /**
   * No per-type node classes are registered, so the factory creates its default node type for
   * every token.
   */
  protected void buildTokenTypeASTClassMap()
  {
    this.tokenTypeToASTClassMap = null;
  }

  /**
   * Bits 4 and 5 set (48): after an error in filter, input is skipped to the next LPAREN or
   * RPAREN.
   */
  private static final long[] mk_tokenSet_0() {
    long[] bits = { 48L, 0L };
    return bits;
  }
  /**
   * Bit 5 set (32): most rules skip to RPAREN, where the enclosing filter can resume.
   */
  private static final long[] mk_tokenSet_1() {
    long[] bits = { 32L, 0L };
    return bits;
  }
  /**
   * Bit 13 set (8192): after a bad operator, input is skipped to VALUE, where the value should
   * start.
   */
  private static final long[] mk_tokenSet_2() {
    long[] bits = { 8192L, 0L };
    return bits;
  }
}
