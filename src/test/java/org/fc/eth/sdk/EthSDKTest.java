/*
 * Checks EthSDK's signing and keystore calls by decoding or reading back what they produce. Signed
 * transactions are decoded with web3j's TransactionDecoder and their sender, recipient, value and
 * data are compared. Keystores are produced as JSON text or as files and then read back with the
 * same password, so the recovered address shows which key was stored. The seed tests check whether
 * the password takes part in choosing the key. The last test runs the demo's main method, captures
 * what it prints, and decodes the signed token transfer from that output.
 */
package org.fc.eth.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.utils.Numeric;

public class EthSDKTest {
	/**
	 * A fixed private key, so KNOWN's address is the same on every run and can be compared with
	 * what the keystores give back.
	 */
	private static final String PRIV_KEY = "0x4646464646464646464646464646464646464646464646464646464646464646";
	private static final Credentials KNOWN = Credentials.create(PRIV_KEY);
	private static final String TO = "0x5d999604f7f16076199728a62698ad453a4a9965";
	private static final String CONTRACT = "0xed494c9e2f8e34e53bdd0ea9b4d80305cb15c5c2";

	/**
	 * JUnit supplies a fresh empty directory for each test and removes it afterwards.
	 */
	@TempDir
	Path tmp;

	private static String address(String password, String keyStoreContent) throws Exception {
		return EthSDK.readKeyStoreContent(password, keyStoreContent).getAddress();
	}

	@Test
	public void bip39SeedIsAValidTwelveWordMnemonic() {
		String words = EthSDK.genBip39Seed();
		assertEquals(12, words.split(" ").length);
		assertTrue(MnemonicUtils.validateMnemonic(words));
		// Each call draws new random entropy, so two seeds matching is not expected.
		assertNotEquals(words, EthSDK.genBip39Seed());
	}

	@Test
	public void etherTransferIsSignedLowercaseHexWithout0x() throws Exception {
		String hex = EthSDK.genSignedMessage(BigInteger.ZERO, BigInteger.valueOf(100), BigInteger.valueOf(1000000), KNOWN,
				TO, BigInteger.TEN.pow(18));
		// The ether form returns lowercase hex without 0x, unlike the token form below.
		assertTrue(hex.matches("[0-9a-f]+"));
		SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(hex);
		assertEquals(KNOWN.getAddress(), tx.getFrom());
		assertEquals(TO, tx.getTo());
		assertEquals(BigInteger.TEN.pow(18), tx.getValue());
		// A plain ether transfer has empty call data; cleanHexPrefix treats "0x" and "" the same.
		assertEquals("", Numeric.cleanHexPrefix(tx.getData()));
	}

	@Test
	public void tokenTransferIsSigned0xHexToTheContract() throws Exception {
		String hex = EthSDK.genSignedMessage(BigInteger.ONE, BigInteger.valueOf(100), BigInteger.valueOf(1000000), KNOWN,
				TO, CONTRACT, BigInteger.valueOf(5));
		assertTrue(hex.matches("0x[0-9a-f]+"));
		SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(hex);
		assertEquals(KNOWN.getAddress(), tx.getFrom());
		assertEquals(CONTRACT, tx.getTo());
		assertEquals(BigInteger.ZERO, tx.getValue());
		// The token amount 5 is the last 32-byte word, and the ether value is zero because the
		// tokens move through the contract call.
		assertEquals("a9059cbb000000000000000000000000" + TO.substring(2)
				+ "0000000000000000000000000000000000000000000000000000000000000005", tx.getData());
	}

	@Test
	public void randomKeyStoreContentReadsBackAndRefusesAWrongPassword() throws Exception {
		String content = EthSDK.genKeyStoreContent("123456");
		Credentials read = EthSDK.readKeyStoreContent("123456", content);
		// The keystore JSON holds the address without 0x.
		assertTrue(content.contains(Numeric.cleanHexPrefix(read.getAddress())));
		assertThrows(CipherException.class, () -> EthSDK.readKeyStoreContent("wrong", content));
	}

	@Test
	public void randomKeyStoreFileIsWrittenIntoAMissingFolder() throws Exception {
		// Neither a nor b exists yet, so genKeyStoreFile has to create both folders.
		File dir = tmp.resolve("a/b").toFile();
		String name = EthSDK.genKeyStoreFile("123456", dir, null);
		// With a null name the random-key form starts the file name with "UTC", then the UTC time,
		// then the 40-digit address.
		assertTrue(name.matches("UTC--\\d{4}-\\d\\d-\\d\\dT\\d\\d-\\d\\d-\\d\\d\\.\\d{3}--[0-9a-f]{40}\\.json"), name);
		Credentials read = EthSDK.readKeyStoreFile("123456", new File(dir, name));
		assertTrue(name.endsWith(Numeric.cleanHexPrefix(read.getAddress()) + ".json"));
		assertTrue(EthSDK.genKeyStoreFile("123456", dir, "mine").startsWith("mine--"));
	}

	@Test
	public void knownKeyGivesItsOwnAddress() throws Exception {
		assertEquals(KNOWN.getAddress(), address("123456", EthSDK.genKeyStoreContent(PRIV_KEY, "123456")));
		String name = EthSDK.genKeyStoreFile(PRIV_KEY, "123456", tmp.toFile(), null);
		// With a null name the known-key form gives a file name that begins with "--", unlike the
		// random-key form.
		assertTrue(name.startsWith("--"), name);
		assertEquals(KNOWN.getAddress(), EthSDK.readKeyStoreFile("123456", tmp.resolve(name).toString()).getAddress());
	}

	@Test
	public void seedAloneChoosesTheKey() throws Exception {
		String words = EthSDK.genBip39Seed();
		String address = address("123456", EthSDK.genKeyStoreContentBySeed(words, "123456"));
		// Both passwords give the same address, so the password only encrypts the file here.
		assertEquals(address, address("abcxyz", EthSDK.genKeyStoreContentBySeed(words, "abcxyz")));
		String name = EthSDK.genKeyStoreFileBySeed(words, "abcxyz", tmp.toFile(), null);
		assertEquals(address, EthSDK.readKeyStoreFile("abcxyz", new File(tmp.toFile(), name)).getAddress());
	}

	@Test
	public void seedAndPasswordChooseTheKeyTogether() throws Exception {
		String words = EthSDK.genBip39Seed();
		String address = address("123456", EthSDK.genKeyStoreContentBySeedAndPassword(words, "123456"));
		// The addresses differ here, so the password also takes part in deriving the key.
		assertNotEquals(address, address("abcxyz", EthSDK.genKeyStoreContentBySeedAndPassword(words, "abcxyz")));
		String name = EthSDK.genKeyStoreFileBySeedAndPassword(words, "123456", tmp.toFile(), null);
		assertEquals(address, EthSDK.readKeyStoreFile("123456", new File(tmp.toFile(), name)).getAddress());
	}

	@Test
	public void demoSignsTheTokenTransferWithTheTokenAmount() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// main prints to standard output, so it is captured in a buffer; the finally block puts
		// the old stream back even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			org.fc.eth.sdk.test.Test.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		// The label is 21 characters long, so skipping them lands on the hex, and the split keeps
		// only the rest of that line.
		String hex = printed.substring(printed.indexOf("Token转账SignedMessage=") + 21).split("\\R")[0];
		String data = ((SignedRawTransaction) TransactionDecoder.decode(hex)).getData();
		// The last 64 hex digits are the amount word, which is expected to equal 10 to the 28th
		// power.
		assertEquals(new BigInteger("10000000000000000000000000000"), new BigInteger(data.substring(data.length() - 64), 16));
	}
}
