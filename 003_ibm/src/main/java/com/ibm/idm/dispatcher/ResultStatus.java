package com.ibm.idm.dispatcher;

import java.io.Serializable;
import java.util.List;

/**
 * An object encapsulating information about the status of a provisioning
 * operation.
 * 
 */
public interface ResultStatus extends Serializable
{

    /**
     * Status codes.
     * 
     */
    public static enum Code
    {
        /**
         * Each constant pairs a numeric value with the same digits as text, e.g. FAILURE.value()
         * is 1 and toString() gives "1". Enum.valueOf still expects the constant name such as
         * FAILURE, not the digit string.
         */
        SUCCESS((short) 0, "0"), //$NON-NLS-1$
        FAILURE((short) 1, "1"), //$NON-NLS-1$
        WARNING((short) 2, "2"), //$NON-NLS-1$
        MORE_DATA((short) 3, "3"); //$NON-NLS-1$

        private short code;
        private String codeStr;

        Code(short code, String codeStr)
        {
            this.code = code;
            this.codeStr = codeStr;
        }

        public short value()
        {
            return this.code;
        }

        /**
         * Returns the digit string instead of the constant name, so string concatenation and
         * logging show "0" to "3".
         */
        @Override
        public String toString()
        {
            return this.codeStr;
        }
    };

    /**
     * Reason codes.
     * 
     */
    public static enum ReasonCode
    {
        /**
         * Reason codes run from 100 to 112 with no gaps. toString gives the digits, e.g.
         * OPERATION_NOT_SUPPORTED_ERROR prints "105".
         */
        PROCESSING_ERROR(100, "100"), //$NON-NLS-1$
        COMMUNICATION_ERROR(101, "101"), //$NON-NLS-1$
        CONFIGURATION_ERROR(102, "102"), //$NON-NLS-1$
        AUTHENTICATION_ERROR(103, "103"), //$NON-NLS-1$
        NAME_INVALID_ERROR(104, "104"), //$NON-NLS-1$
        OPERATION_NOT_SUPPORTED_ERROR(105, "105"), //$NON-NLS-1$
        NO_SUCH_ATTRIBUTE_ERROR(106, "106"), //$NON-NLS-1$
        NAME_NOT_FOUND_ERROR(107, "107"), //$NON-NLS-1$
        INVALID_SEARCH_FILTER_ERROR(108, "108"), //$NON-NLS-1$
        SIZE_LIMIT_EXCEEDED_ERROR(109, "109"), //$NON-NLS-1$
        TIME_LIMIT_EXCEEDED_ERROR(110, "110"), //$NON-NLS-1$
        NAME_ALREADY_BOUND_ERROR(111, "111"), //$NON-NLS-1$
        INVALID_SEARCH_CONTROLS_ERROR(112, "112"); //$NON-NLS-1$

        private int code;
        private String codeStr;

        ReasonCode(int code, String codeStr)
        {
            this.code = code;
            this.codeStr = codeStr;
        }

        public int value()
        {
            return this.code;
        }

        @Override
        public String toString()
        {
            return this.codeStr;
        }
    };

    /**
     * getReasonCode
     * 
     * @return String
     */
    String getReasonCode();

    /**
     * setReasonCode
     * 
     * @param reasonCode
     */
    void setReasonCode(String reasonCode);

    /**
     * getStatusCode
     * 
     * @return Code
     */
    Code getStatusCode();

    /**
     * setStatusCode
     * 
     * @param statusCode
     */
    void setStatusCode(Code statusCode);

    /**
     * getReasonMessage
     * 
     * @return String
     */
    String getReasonMessage();

    /**
     * setReasonMessage
     * 
     * @param reasonMessage
     */
    void setReasonMessage(String reasonMessage);

    /**
     * getReasonMessageArgs
     * 
     * @return List
     */
    List<Object> getReasonMessageArgs();

    /**
     * setReasonMessageArgs
     * 
     * @param reasonMessageArgs
     */
    void setReasonMessageArgs(List<? extends Object> reasonMessageArgs);

    /**
     * getException
     * 
     * @return Throwable
     */
    Throwable getException();

    /**
     * setException
     * 
     * @param ex
     */
    void setException(Throwable ex);

}
