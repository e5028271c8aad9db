/*
 * Server-side RMI skeleton for RMIDispatcherImpl. It maps each incoming call to one of seven
 * operations, reads the argument from the call's input stream, invokes the matching method on the
 * target and writes the result. Any I/O or class-loading error while reading becomes
 * UnmarshalException, and a failure writing the result becomes MarshalException. Exceptions thrown
 * by the invoked method are not caught and leave dispatch. Operation indices must stay aligned
 * across the operations array, the hash checks and the switch.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Skeleton stub for RMIDispatcherImpl.
 *
 * @see java.rmi.server.Skeleton
 */
final public class RMIDispatcherImpl_Skel implements Skeleton {
    /**
     * The array index is the operation number: entry i is served by case i in dispatch, and the
     * entries are sorted by method name.
     */
    private static final Operation[] operations = {
	new Operation("com.ibm.di.dispatcher.remote.AdapterExecStatus executeALRequest(com.ibm.di.dispatcher.remote.RMIExecRequest)"),
	new Operation("void executeALSearchClose(java.lang.String)"),
	new Operation("com.ibm.di.dispatcher.remote.AdapterSearchStatus executeALSearchNext(java.lang.String)"),
	new Operation("com.ibm.di.dispatcher.remote.AdapterSearchStatus executeALSearchStart(com.ibm.di.dispatcher.remote.RMISearchRequest)"),
	new Operation("boolean initializeALDispatcher()"),
	new Operation("boolean loadAL(com.ibm.di.dispatcher.remote.RMILoadRequest)"),
	new Operation("void shutdownDispatcher(com.ibm.di.dispatcher.remote.RMIShutdownRequest)")
    };

    /**
     * Checked when a caller addresses a method by number instead of by method hash.
     */
    private static final long interfaceHash = -9123347305766695583L;
    
    /**
     * Two addressing modes: a negative opnum means the caller sent a per-method hash, which is
     * translated into an index; otherwise opnum is used directly, but only after the interface
     * hash matches.
     */
    public void dispatch(Remote remote, RemoteCall vcall, int opnum,
			 long hash)
	throws Exception	
    {
	if (opnum < 0) {
	    // Each constant identifies one method signature and maps to that method's index in
	    // operations; an unknown hash is rejected before any argument is read.
	    if (hash == -3188546859390019042L) {
		opnum = 0;
	    } else if (hash == -5417386390392095340L) {
		opnum = 1;
	    } else if (hash == -2147750994635767853L) {
		opnum = 2;
	    } else if (hash == -8324965251780494005L) {
		opnum = 3;
	    } else if (hash == -7356141844848404946L) {
		opnum = 4;
	    } else if (hash == 5279563434896956601L) {
		opnum = 5;
	    } else if (hash == 8604217337888005267L) {
		opnum = 6;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // A mismatch means caller and server disagree on the interface, so the call is refused
	    // before anything is read.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	// Throws ClassCastException if the target is not an RMIDispatcherImpl.
	RMIDispatcherImpl server = (RMIDispatcherImpl) remote;
	switch (opnum) {
	case 0:
	    {
		RMIExecRequest $param_RMIExecRequest_1;
		try {
		    ObjectInput in = vcall.getInputStream();
		    $param_RMIExecRequest_1 =
			(RMIExecRequest) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    // Released in finally, so the stream is freed whether or not reading succeeds, and
		    // always before the server method runs.
		    vcall.releaseInputStream();
		}
		AdapterExecStatus $result = server.executeALRequest($param_RMIExecRequest_1);
		try {
		    // true marks a normal return; if the method throws, this step is skipped and the
		    // exception leaves dispatch.
		    ObjectOutput out = vcall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	case 1:
	    {
		String $param_String_1;
		try {
		    ObjectInput in = vcall.getInputStream();
		    $param_String_1 =
			(String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    vcall.releaseInputStream();
		}
		server.executeALSearchClose($param_String_1);
		try {
		    // There is no value to write, but the result stream is still requested so the caller
		    // sees a normal return.
		    ObjectOutput out = vcall.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	case 2:
	    {
		String $param_String_1;
		try {
		    ObjectInput in = vcall.getInputStream();
		    $param_String_1 =
			(String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    vcall.releaseInputStream();
		}
		AdapterSearchStatus $result = server.executeALSearchNext($param_String_1);
		try {
		    ObjectOutput out = vcall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	case 3:
	    {
		RMISearchRequest $param_RMISearchRequest_1;
		try {
		    ObjectInput in = vcall.getInputStream();
		    $param_RMISearchRequest_1 =
			(RMISearchRequest) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    vcall.releaseInputStream();
		}
		AdapterSearchStatus $result = server.executeALSearchStart($param_RMISearchRequest_1);
		try {
		    ObjectOutput out = vcall.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	case 4:
	    {
		// The method takes no arguments, so the input stream is released at once without reading.
		vcall.releaseInputStream();
		boolean $result = server.initializeALDispatcher();
		try {
		    ObjectOutput out = vcall.getResultStream(true);
		    // The primitive result is written with writeBoolean rather than writeObject.
		    out.writeBoolean($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	case 5:
	    {
		RMILoadRequest $param_RMILoadRequest_1;
		try {
		    ObjectInput in = vcall.getInputStream();
		    $param_RMILoadRequest_1 =
			(RMILoadRequest) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    vcall.releaseInputStream();
		}
		boolean $result = server.loadAL($param_RMILoadRequest_1);
		try {
		    ObjectOutput out = vcall.getResultStream(true);
		    out.writeBoolean($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	case 6:
	    {
		RMIShutdownRequest $param_RMIShutdownRequest_1;
		try {
		    ObjectInput in = vcall.getInputStream();
		    $param_RMIShutdownRequest_1 =
			(RMIShutdownRequest) in.readObject();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling " +
						 "arguments", e);
		} finally {
		    vcall.releaseInputStream();
		}
		server.shutdownDispatcher($param_RMIShutdownRequest_1);
		try {
		    // As in case 1, requesting the stream alone signals a normal void return.
		    ObjectOutput out = vcall.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;

	default:
	    // Reached only with a non-negative opnum above 6 whose interface hash matched.
	    throw new UnmarshalException("invalid method number");
	}
    }

    public Operation[] getOperations() {
	// Returns a copy, so callers cannot change the shared array.
	return operations.clone();
    }
}
