package com.ibm.di.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Builds time-based OIDs whose node comes from the local host address and whose clock sequence
 * comes from a SecureRandom.
 */
class UniversalOIDGeneratorTimeBased implements UniversalOIDGenerator {
    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    private static final int MILLISECONDS_PER_HOUR = MINUTES_PER_HOUR * SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND;
    private static final int MILLISECONDS_PER_100NANOSECONDS = 10000; // milliseconds=1e-3, 100nanoseconds=1e-7

    private static final long OFFSET_BETWEEN_EPOCH_AND_GREGORIAN = 122192928000000000L; // expressed in 100NanoSeconds
    private static final long OFFSET_FOR_TIMEZONE = Calendar.getInstance().get(Calendar.ZONE_OFFSET) * (long) MILLISECONDS_PER_100NANOSECONDS;
    private static final long UTC_OFFSET_IN_100NANOSECONDS = OFFSET_BETWEEN_EPOCH_AND_GREGORIAN + OFFSET_FOR_TIMEZONE;

    private volatile UniversalOID lastOID; // cache of last generated OID's fields

    private volatile long lastNodeID = 0L; // node ID used for new OIDs
    private volatile char clockSequence = (char) 0; 
    private transient long lastTimeValue = 0L; // time value of the last OID

    private SecureRandom secureRandomizer = new SecureRandom();

protected UniversalOIDGeneratorTimeBased() {
    super();
    
    // Must run before initialize(), because setLastOID copies the placeholder's zero node and
    // clock sequence into the generator. The first createOID then sees a node change unless the
    // generated node is zero.
    setLastOID(new UniversalOID(0L, (char) 0, 0L));
    initialize();
}

/**
 * Builds a new OID from the current time value, clock sequence and node ID.
 */
synchronized private final UniversalOID createNewOID() {
    // timeValue is generated first, so save for clock sequence
    long timeValue = generateTimeValue(); 
    // Must follow generateTimeValue, because it compares that value with the last one to decide
    // whether to increment.
    char clockSequence = getNextClockSequence(timeValue);
    long nodeID = getLastNodeID(); // nodeID is generated during initialization

    return new UniversalOID(timeValue, clockSequence, nodeID);
}

/**
 * The retry after re-initialising is not checked again. Whichever OID results becomes the
 * reference for the next call.
 */
public final synchronized UniversalOID createOID() {
    UniversalOID origOID = getLastOID();
    UniversalOID newOID = createNewOID();

    // if the time value went backwards or the node changed,
    // re-initialize and call createNewOID again
    if ((newOID.getTime() < origOID.getTime()) || (newOID.getNode() != origOID.getNode())) {
	// Picks a node again and a fresh random clock sequence.
	initialize();
	newOID = createNewOID();
    }

    this.setLastOID(newOID);
    return newOID;
}

/**
 * Generates the node ID from the local host address.
 * If the local host cannot be resolved, random bytes are used instead.
 */
protected final long generateNode() {
    // IPv4 gives 4 bytes and IPv6 gives 16. With 16 bytes only the last 8 survive the shifting,
    // and UniversalOID then keeps the low 48 bits.
    byte[] bytes = null;

	try {
	    InetAddress local = InetAddress.getLocalHost();
	    bytes = local.getAddress();
	}
	catch (UnknownHostException uhe) { }

    // Only reached when getLocalHost throws, so the node is 4 random bytes.
    if (bytes == null) {
	    // determine via random value
	    bytes = new byte[4];
	    getSecureRandomizer().nextBytes(bytes); // will generate random #
    }

    long result = 0L;

    // pack the address bytes into the node ID
    for (int i = 0; i < bytes.length; i++) {
	// 0xffL stops a negative byte from sign-extending over earlier bytes; bytes 01 02 03 04 give
	// 0x01020304.
	result = (result << 8) | (0xffL & bytes[i]);
    }

    return result;
}

/**
 * Method to generate clock content, Gregorian calendar is offset from the time it was adopted.
 * The time is counted in 100NS units, shifted by the local zone offset.
 */
protected final long generateTimeValue() {
    // Reorders the 60-bit count into time_low, time_mid and the version with time_hi. For a count
    // of 0x0123456789ABCDEF this gives 0x89ABCDEF45671123.
    long time = System.currentTimeMillis() * 
	    MILLISECONDS_PER_100NANOSECONDS + 
	    UTC_OFFSET_IN_100NANOSECONDS;
    
    // long bits get pushed around to shoehorn it into the correct bit order.
    return (time & UniversalOID.MASK_LOWER_FOUR_BYTES /* only the lower 32bits */ ) << 32 // move 4 least-significant bytes into upper 4 bytes
	| (time >> 32 & UniversalOID.MASK_LOWEST_BYTE /* next 2 bytes of the timestamp */ ) << 16 // move next 2 bytes into bits 16-31
	| (time >> 48 & UniversalOID.MASK_LOWEST_3Nibbles /* next 3 nibbles of the 2 most significant bytes */ | 0x1000 /*Version Number*/ );
}

/**
 * Returns the offset between the adoption of the Gregorian calendar (1582)
 * and the Java epoch, in 100NS units.
 */
protected static final long getCalendarOffset() {
    return OFFSET_BETWEEN_EPOCH_AND_GREGORIAN;
}

/**
 * Gets the current clock sequence.
 * @return char
 */
protected char getCurrentClockSequence() {
    return clockSequence;
}

/**
 * Return the last node ID.
 */
protected final long getLastNodeID() {
    return lastNodeID;
}

/**
 * Return last OID result.
 */
protected final UniversalOID getLastOID() {
    return lastOID;
}

/**
 * Get the time value of the last OID.
 * @return time value
 */
private final long getLastTimeValue() {
    return lastTimeValue;
}

/**
 * Returns the clock sequence for the given time value; it is incremented
 * when the time value equals the last one.
 */
protected final char getNextClockSequence(long timeValue) {
    char clockSequence = getCurrentClockSequence();
    // Two OIDs in the same time value differ only by clock sequence, which wraps from 0xFFFF to 0.
    if (timeValue == getLastTimeValue())
	return setCurrentClockSequence((char) (clockSequence + 1));
    else
	return clockSequence;
}

protected SecureRandom getSecureRandomizer() {
    return secureRandomizer;
}

protected synchronized void initialize() {
    setLastNodeID(generateNode());
    resetClockSequence();
}

/**
 * Rebuilds an OID from its string form.
 */
public UniversalOID reInitialize(String oldUuid) {
    return new UniversalOID(oldUuid);
}

/**
 * Sets the clock sequence to a random value.
 * @return char
 */
protected final char resetClockSequence() {
    byte[] buf = new byte[2];
    getSecureRandomizer().nextBytes(buf); // will generate random #'s
    // Two random bytes give a value over the full 0 to 0xFFFF range.
    char newVal = (char) (((0xff & buf[0]) << 8) | (0xff & buf[1]));
    return setCurrentClockSequence(newVal);
}

/**
 * Force a clock sequence value.
 * @param clockSequence char
 */
protected char setCurrentClockSequence(char clockSequence) {
    
    this.clockSequence = clockSequence;
    return clockSequence;
}

protected final void setLastNodeID(long lastID) {
    lastNodeID = lastID;
}

/**
 * Sets the OID attributes that impact clock computation
 * @param newOID com.ibm.di.utils.UniversalOID
 */
protected final void setLastOID(UniversalOID newOID) {
    lastOID = newOID;
    // Copies the OID's node, time and clock sequence so the next call continues from it.
    setLastNodeID(newOID.getNode());
    setLastTimeValue(newOID.getTime());
    setCurrentClockSequence(newOID.getClockSequence());
}

private final void setLastTimeValue(long lastTime) {
    lastTimeValue = lastTime;
}

protected void setSecureRandomizer(SecureRandom randomizer) {
    secureRandomizer = randomizer;
}
}
