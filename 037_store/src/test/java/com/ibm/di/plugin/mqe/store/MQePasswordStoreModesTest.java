/*
 * Checks MQePasswordStore's two protected output modes, its refusal of bad settings, and the two
 * classes the password filter and the policy layer load by name. StoreFixture writes the store's
 * properties and runs the receiving server, which is started before each test and closed after it.
 * nextMessage hands back each received message as a list: the operation, the user ID, the password
 * count, and then the passwords. The mode tests sync one password and then undo the protection on
 * every field except the count, so the result can be compared with the plain list.
 */
package com.ibm.di.plugin.mqe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.bim.pwfilt.IPasswordSynchronizer;
import com.ibm.di.plugin.idipwsync.IDIPasswordCrypto;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQePasswordStoreModesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StoreFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new StoreFixture(folder.getRoot());
        fixture.startServer();
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    @Test
    public void encryptsEachFieldForTheCertificate() throws Exception {
        // The keystore password goes into the properties in StoreFixture's encoded form.
        // Decryption below is given the plain "secret" for both the keystore and the key.
        fixture.writeStoreProperties("encrypt", "true", "encryptKeyStoreFilePath", StoreFixture.KEY_STORE,
                "encryptKeyStoreFilePassword", StoreFixture.encoded("secret"), "encryptKeyStoreCertificate", "pwstore");
        List<String> fields = sync("carol", "carol-secret-1");
        List<String> plain = new ArrayList<String>();
        for (int i = 0; i < fields.size(); i++) {
            // Index 2 is the password count, which stays readable, for example "1" for a single
            // password. The operation, user ID and password are each encrypted separately.
            plain.add(i == 2 ? fields.get(i) : IDIPasswordCrypto.decrypt(fields.get(i), StoreFixture.KEY_STORE, "secret", "pwstore", "secret"));
        }
        assertEquals(Arrays.asList("replace", "carol", "1", "carol-secret-1"), plain);
    }

    @Test
    public void signsAndEnvelopesEachFieldWithPkcs7() throws Exception {
        fixture.writeStoreProperties("pkcs7", "true", "pkcs7KeyStoreFilePath", StoreFixture.KEY_STORE,
                "pkcs7KeyStoreFilePassword", StoreFixture.encoded("secret"), "pkcs7MqeStoreCertificateAlias", "mqestore",
                "pkcs7MqeConnectorCertificateAlias", "mqeconnector");
        List<String> fields = sync("dave", "dave-secret-1");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(StoreFixture.KEY_STORE), "secret".toCharArray());
        PrivateKey connectorKey = (PrivateKey) keyStore.getKey("mqeconnector", "secret".toCharArray());
        X509Certificate storeCertificate = (X509Certificate) keyStore.getCertificate("mqestore");
        List<String> plain = new ArrayList<String>();
        for (int i = 0; i < fields.size(); i++) {
            if (i == 2) {
                plain.add(fields.get(i));
                continue;
            }
            // The MIME decoder accepts base64 split across lines.
            CMSEnvelopedData enveloped = new CMSEnvelopedData(Base64.getMimeDecoder().decode(fields.get(i)));
            // Only the first recipient is read. It is decrypted with the private key under the
            // "mqeconnector" alias, and the content it yields is CMS signed data.
            RecipientInformation recipient = enveloped.getRecipientInfos().getRecipients().iterator().next();
            CMSSignedData signed = new CMSSignedData(recipient.getContent(new JceKeyTransEnvelopedRecipient(connectorKey)));
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            // The signature must verify against the "mqestore" certificate. In other words, the
            // store signs each field with its own key and then envelops it for the connector.
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(storeCertificate)));
            plain.add(new String((byte[]) signed.getSignedContent().getContent(), "UTF-8"));
        }
        assertEquals(Arrays.asList("replace", "dave", "1", "dave-secret-1"), plain);
    }

    @Test
    public void refusesContradictoryOrMissingSettings() throws Exception {
        // Three settings are checked in turn, each against a new store's initialize: both modes
        // set to true, a notification port that is only a blank, and a port that is not a number.
        fixture.writeStoreProperties("encrypt", "true", "pkcs7", "true");
        assertInitializeFails("Can not be both TRUE");
        fixture.writeStoreProperties("notificationPort", " ");
        assertInitializeFails("Required property 'notificationPort' is missing or has no value.");
        fixture.writeStoreProperties("notificationPort", "41x02");
        assertInitializeFails("Invalid 'notificationPort' value specified");
    }

    /**
     * The filter's plug-in: answers the readiness probe and sends the one password it is given.
     */
    @Test
    public void filterStoreSendsTheChangedPassword() throws Exception {
        fixture.writeStoreProperties();
        IPasswordSynchronizer store = (IPasswordSynchronizer) Class.forName("com.ibm.di.plugin.mqe.store.MQeNTPasswordStore").newInstance();
        // The readiness probe carries no name or password, only nulls, and must still return true.
        assertTrue(store.syncPassword("?###_CHECK", null, null, false));
        assertTrue(store.syncPassword("erin", "Erin Eck", "erin-secret-1", false));
        // The filter's single password arrives as a "replace" message with a count of 1.
        assertEquals(Arrays.asList("replace", "erin", "1", "erin-secret-1"), fixture.nextMessage(5000));
    }

    /**
     * The policy decorator: a password the policy refuses is not sent.
     */
    @Test
    public void decoratorSendsOnlyWhatThePolicyAccepts() throws Exception {
        fixture.writeStoreProperties();
        com.ibm.di.plugin.pwsync.IPasswordSynchronizer store = (com.ibm.di.plugin.pwsync.IPasswordSynchronizer)
                Class.forName("com.ibm.di.plugin.mqe.store.MQePasswordStoreITIMDecorator").newInstance();
        store.initialize(null);
        // A refused password makes the call return false rather than throw.
        assertFalse(store.syncPassword("frank", new Vector<String>(Arrays.asList("short"))));
        assertFalse(store.addPasswordValues("frank", new Vector<String>(Arrays.asList("frank-is-here"))));
        assertTrue(store.addPasswordValues("frank", new Vector<String>(Arrays.asList("long-enough-1"))));
        assertEquals(Arrays.asList("add", "frank", "1", "long-enough-1"), fixture.nextMessage(5000));
        // No further message within 200 ms, which shows that neither refused password reached the
        // server.
        assertNull(fixture.nextMessage(200));
        store.terminate();
    }

    /**
     * A new store is initialized, synced once and terminated. The fields of the next message are
     * then returned, waiting up to 5000 ms.
     */
    private List<String> sync(String userid, String password) throws Exception {
        MQePasswordStore store = new MQePasswordStore();
        store.initialize(null);
        assertTrue(store.syncPassword(userid, new Vector<String>(Arrays.asList(password))));
        store.terminate();
        return fixture.nextMessage(5000);
    }

    private static void assertInitializeFails(String message) {
        try {
            new MQePasswordStore().initialize(null);
            fail();
        } catch (Exception e) {
            // Passing the actual message as the assertion text shows what initialize really
            // reported when the expected words are missing.
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
