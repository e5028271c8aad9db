package com.ibm.di.plugin.idipwsync;

import com.ibm.bim.pwfilt.IPasswordSynchronizer;

import java.io.IOException;

/**
 * This class defines a wrapper on the IDI Password Store implementing IPasswordSynchronizer.
 * The only method needed is to implement the syncPassword method.
 */

public class IDIPasswordSynchronizer implements IPasswordSynchronizer
{

    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Labs \n" +
            "(c) Copyright Northwind Labs 2003, 2005, 2006     All Rights Reserved. \n" +
            "US Government Users Restricted Rights - Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n";

    private IDIPasswordStore pwStore;

    /**
     * A userid equal to this value asks whether the password store is ready to sync.
     */
    private static final String CHECK_AVAILABILITY = "?###_CHECK";

    public IDIPasswordSynchronizer() throws IOException, IDIPasswordStoreMissingPropertyException
    {
        super();

        // Open a connection to the password store using properties settings
        try
        {
            // A missing-property failure is rethrown with its message only; any nested detail is
            // not carried over.
            pwStore = new IDIPasswordStore();
        }
        catch (IDIPasswordStoreMissingPropertyException e) {
            throw new IDIPasswordStoreMissingPropertyException(e.getMessage());
        }
    }

    /**
     * The sentinel userid turns the call into a readiness probe that returns readyToSync() and
     * ignores the other arguments. Otherwise stowPassword takes password before userdata, the
     * reverse of this method's order.
     */
    public boolean syncPassword( String userid, String userdata, String password, boolean termflag)
    {
        // availability check instead of a real password update
        if ( userid.equals( CHECK_AVAILABILITY ) )
        {
            return pwStore.readyToSync();
        }
        //	work is simple, pass data to IDI Password Store for processing
        else
        {
            return (pwStore.stowPassword(userid, password, userdata));
        }
    }

    public static void main(String[] args)
    {
        // If not 3 args then this program was not run correctly
        if (args.length != 3)
        {
            printUsage();
            System.exit(1);
        }

        // The arguments are userid, userdata (called userfullname in the usage text) and password,
        // in that order.
        String userid 	 = args[0];
        String userdata  = args[1];
        String password  = args[2];

        IDIPasswordSynchronizer sync = null;
        boolean rc = false;

        try
        {
            sync = new IDIPasswordSynchronizer();
        }
        catch (Exception e)
        {
            System.out.println("Error from IDIPasswordSynchronizer constructor:\n" + e );
        }
        catch (IDIPasswordStoreMissingPropertyException e)
        {
            System.out.println("Error from IDIPasswordSynchronizer::syncPassword:\n " + e);
        }

        if (sync != null)
        {
            System.out.println(sync.toString()) ;

            System.out.println("\nInput Data:");
            System.out.println("\tuserid="+ userid);
            System.out.println("\tuserdata="+ userdata);
            System.out.println("\tpassword="+ password+"\n");

            try
            {
                rc = sync.syncPassword(userid, userdata, password, false);
            }
            catch (Exception e)
            {
                System.out.println("Error from IDIPasswordSynchronizer::syncPassword:\n " + e);
            }

            // rc stays false when syncPassword throws.
            if (rc)
                System.out.println("syncPassword executed. If waitForStore property was set to false (disabled), verify password store in idipwsync.log!");
            else
                System.out.println("syncPassword failed, see idipwsync.log!");
        }
    }


    private static void printUsage()
    {
        System.err.println("usage: com.ibm.di.plugin.idipwsync.IDIPasswordSynchronizer  userid  userfullname password");
        System.err.println();
    }
}
