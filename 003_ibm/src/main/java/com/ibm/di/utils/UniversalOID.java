package com.ibm.di.utils;

/**
 * Holds an OID in two 64-bit words: the time word, and clockNode with the clock sequence in bits
 * 48-63 and the node in bits 0-47.
 */
public class UniversalOID {
    protected static final long MASK_LOWEST_3Nibbles = 0xfffL; //low-order 3 nibbles of low-order 16 bits (12 bits)
    protected static final long MASK_LOWEST_BYTE = 0xffffL; //low-order 16 bits
    protected static final long MASK_LOWER_FOUR_BYTES = 0xffffffffL; //low-order 32 bits
    protected static final long MASK_LOWER_SIX_BYTES = 0xffffffffffffL; //low-order 48 bits
    protected static final long MASK_THIRD_AND_FOUR_LSB = 0xffff0000L; //high-order 16 bits of low-order 32bits
    protected static final long MASK_UPPER_FOUR_BYTES = 0xffffffff00000000L; //high-order 32bits of a long
    protected static final long MASK_UPPER_TWO_BYTE = 0xffff000000000000L; //high-order 16bits of a long

    private long time = 0L; // time value with the version number in its lowest 16 bits
    private long clockNode = 0L; // lower six bytes are the node, upper two bytes are the clock sequence

    protected UniversalOID(long someTime, char someClockSeq, long someClockNode) {
	initialize(someTime, someClockSeq, someClockNode);
    }

    protected UniversalOID(String uuidStr) {

	// Expects the 36-character form written by toString, with dashes at 8, 13, 18 and 23. Shorter
	// input throws StringIndexOutOfBoundsException, and non-hex fields throw
	// NumberFormatException.
	long L1, L2, L3, L4, L5, L6;
	// take apart uuid record
	L1 = Long.parseLong(uuidStr.substring(0, 8), 16);
	L2 = Long.parseLong(uuidStr.substring(9, 13), 16);
	L3 = Long.parseLong(uuidStr.substring(14, 18), 16);
	char CS = (char)Integer.parseInt(uuidStr.substring(19, 23), 16);
	L4 = Long.parseLong(uuidStr.substring(24, 36), 16);

	// transforms uuidStr hex byte ordering into internal byte order
	L1 = (L1 << 32) | (L2 << 16) | L3;

	// For "00000001-0002-1003-...", the time word becomes 0x0000000100021003.
	initialize(L1, CS, L4);
    }

    public boolean equals(Object obj) {
	if (this == obj)
	    return true;

	if (obj instanceof UniversalOID) {
	    UniversalOID oid = (UniversalOID) obj;
	    return (getTime() == oid.getTime()) 
	    	&& (getClockSequence() == oid.getClockSequence()) 
	    	&& (getNode() == oid.getNode());
	}
	// An owner is equal when its OID is equal; the owner's own equals is not called.
	if (obj instanceof UniversalOIDOwner)
	    return this.equals(((UniversalOIDOwner) obj).getOID());

	return false;
    }

    protected char getClockSequence() {
	// The shift is arithmetic, so a set top bit extends the sign, but the char cast keeps only the
	// 16 clock sequence bits.
	return (char) ((MASK_UPPER_TWO_BYTE & (clockNode)) >> 48);
    }

    protected long getNode() {
	return MASK_LOWER_SIX_BYTES & (clockNode);
    }

    protected long getTime() {
	return time;
    }

    public int hashCode() {
	// XOR of the four 32-bit halves of both words, so OIDs that are equal by field always hash
	// alike.
	return (int) (MASK_LOWER_FOUR_BYTES & getTime()) ^ (int) ((MASK_UPPER_FOUR_BYTES & getTime()) >> 32) 
		^ (int) (MASK_LOWER_FOUR_BYTES & clockNode) ^ (int) ((MASK_UPPER_FOUR_BYTES & clockNode) >> 32);
    }

    synchronized private void initialize(long someTime, char someClockSeq, long someClockNode) {
        setTime(someTime);
        setClockSequence(someClockSeq);
        setNode(someClockNode);
    }

    /**
     * Returns true if this oid is considered less than anotherOID, false otherwise.
     * @param anotherOID
     */
    public boolean lessThen(UniversalOID anotherOID) {
	// Orders by time word, then clock sequence, then node, with signed long comparison; equal OIDs
	// give false both ways.
	if (this == anotherOID)
	    return false; // UUID's are the same

	if (getTime() < anotherOID.getTime())
	    return true; // this UUID has the earlier timestamp
	if (getTime() > anotherOID.getTime())
	    return false;

	if (getClockSequence() < anotherOID.getClockSequence())
	    return true; // same timestamp, lower clock sequence comes first
	if (getClockSequence() > anotherOID.getClockSequence())
	    return false;

	if (getNode() < anotherOID.getNode())
	    return true; // same timestamp and clock sequence, lower node comes first
	
	return false;
    }

    private void setClockSequence(char value) {
	// Widening the char through the mask before the shift puts its 16 bits at 48-63, and the
	// current node bits are kept.
	clockNode = ( (MASK_LOWEST_BYTE & value) << 48) | getNode();
    }

    private void setNode(long value) {
	// Keeps the clock sequence bits; node bits above 47 are dropped.
	clockNode = (clockNode & ~MASK_LOWER_SIX_BYTES) | (MASK_LOWER_SIX_BYTES & value);
    }

    private void setTime(long value) {
	time = value;
    }

    /**
     * Return to string representation, in the form
     * xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx, that is
     * time_low-time_mid-time_hi_and_version-clock_seq-node,
     * each field written as hexadecimal digits.
     *
     * @return java.lang.String
	 */
	public String toString() {
		// Each offset passed to overWrite is the index just past its field in the template: 8, 13,
		// 18, 23 and 36.
		long T = getTime();

		// Masked because >> sign-extends a time word whose top bit is set.
		String L1 = Long.toHexString( MASK_LOWER_FOUR_BYTES & (T >> 32) );
		String L2 = Long.toHexString( (MASK_THIRD_AND_FOUR_LSB & T) >> 16 );
		String L3 = Long.toHexString( 0xffffL & T );
		String CS = Long.toHexString( getClockSequence());
	String L4 = Long.toHexString(getNode());

	StringBuffer sb = new StringBuffer("00000000-0000-0000-0000-000000000000");

	StringUtils.overWrite(sb, 8, L1);
	StringUtils.overWrite(sb, 13, L2);
	StringUtils.overWrite(sb, 18, L3);
	StringUtils.overWrite(sb, 23, CS);
	StringUtils.overWrite(sb, 36, L4);

	return sb.toString();
	}
}
