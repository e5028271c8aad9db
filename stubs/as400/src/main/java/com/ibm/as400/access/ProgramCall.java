/*
 * Stand-in for the AS/400 toolbox's ProgramCall. The stand-in host runs no host programs: run()
 * answers false with a message naming the program.
 */
package com.ibm.as400.access;

public class ProgramCall {

    private AS400 system;
    private String program;
    private AS400Message[] messages = new AS400Message[0];

    public ProgramCall(AS400 system) {
        this.system = system;
    }

    public void setProgram(String program, ProgramParameter[] parameters) {
        this.program = program;
    }

    public boolean run() {
        messages = new AS400Message[] {new AS400Message("CPF9811", "Program " + program + " not found on " + system.getSystemName() + ".")};
        return false;
    }

    public AS400Message[] getMessageList() {
        return messages;
    }
}
