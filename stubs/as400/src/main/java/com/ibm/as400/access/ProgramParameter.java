/*
 * Stand-in for the AS/400 toolbox's ProgramParameter: input bytes and an output buffer size.
 */
package com.ibm.as400.access;

public class ProgramParameter {

    private byte[] inputData;
    private int outputDataLength;
    private byte[] outputData;

    public ProgramParameter(int outputDataLength) {
        this(null, outputDataLength);
    }

    public ProgramParameter(byte[] inputData) {
        this(inputData, 0);
    }

    public ProgramParameter(byte[] inputData, int outputDataLength) {
        this.inputData = inputData;
        this.outputDataLength = outputDataLength;
    }

    public byte[] getOutputData() {
        return outputData;
    }
}
