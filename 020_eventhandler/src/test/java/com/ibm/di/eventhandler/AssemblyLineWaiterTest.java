/*
 * Tests the waiter thread that watches an assembly line behind a DSML paged search. start loads
 * the assembly lines from a test configuration, starts one of them and fills in the paging state
 * the waiter reads. Each test then reads the state's result buffer, where null marks the end of
 * the results.
 */
package com.ibm.di.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.di.entry.Entry;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;

import org.junit.Test;

public class AssemblyLineWaiterTest {

    private static DSMLv2EventHandler.ALPagingState start(String assemblyLine) throws Exception {
        RS rs = new RS(RS.loadConfig("src/test/resources/assemblylines.xml", null));
        DSMLv2EventHandler.ALPagingState state = new DSMLv2EventHandler.ALPagingState();
        // The failure entry's response type follows from this operation: a searchRequest yields
        // searchResponse.
        state.operation = "searchRequest";
        state.assemblyLine = rs.startAL(assemblyLine, new TaskCallBlock());
        return state;
    }

    @Test
    public void endsTheResultsWithNullWhenTheAssemblyLineEnds() throws Exception {
        DSMLv2EventHandler.ALPagingState state = start("quick");
        new AssemblyLineWaiter(new DSMLv2EventHandler(), state).start();
        // take waits for the waiter to put the end marker once the quick line finishes.
        assertNull(state.resultBuffer.take());
        assertEquals("true", state.assemblyLine.getResult().getString("done"));
    }

    @Test
    public void anInterruptedWaitSendsAFailureBeforeTheEnd() throws Exception {
        DSMLv2EventHandler.ALPagingState state = start("slow");
        AssemblyLineWaiter waiter = new AssemblyLineWaiter(new DSMLv2EventHandler(), state);
        waiter.start();
        // Interrupted while the slow line still runs, the waiter puts an error entry with result
        // code 1 before the end marker.
        waiter.interrupt();
        Entry error = state.resultBuffer.take();
        assertEquals("1", error.getString("dsml.resultcode"));
        assertEquals("searchResponse", error.getString("dsml.operation"));
        assertNull(state.resultBuffer.take());
    }
}
