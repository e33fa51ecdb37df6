package org.web3j.crypto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.web3j.protocol.ObjectMapperFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The project's WalletUtils: it takes the place of web3j's class of this name and holds only the
 * members EthSDK and TestERC20Token call, handing the work on to web3j's Wallet and MnemonicUtils.
 */
public class WalletUtils {
	private static final ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();
	private static final SecureRandom secureRandom = new SecureRandom();
	private static final DateTimeFormatter fileTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH-mm-ss.SSS");

	/**
	 * A new 12-word BIP39 mnemonic from 16 random bytes.
	 */
	public static String genBip39Seed() {
		byte[] initialEntropy = new byte[16];
		secureRandom.nextBytes(initialEntropy);
		return MnemonicUtils.generateMnemonic(initialEntropy);
	}

	/**
	 * Encrypts the key under password. With a null destinationDirectory it returns the keystore
	 * JSON and writes nothing; otherwise it writes the keystore there as
	 * fixName--UTC time--address.json and returns that file name.
	 */
	public static String generateWalletFile(String password, ECKeyPair ecKeyPair, File destinationDirectory,
			boolean useFullScrypt, String fixName) throws CipherException, IOException {
		WalletFile walletFile = useFullScrypt ? Wallet.createStandard(password, ecKeyPair)
				: Wallet.createLight(password, ecKeyPair);
		if (destinationDirectory == null) {
			return objectMapper.writeValueAsString(walletFile);
		}
		String fileName = fixName + "--" + fileTime.format(ZonedDateTime.now(ZoneOffset.UTC)) + "--"
				+ walletFile.getAddress() + ".json";
		objectMapper.writeValue(new File(destinationDirectory, fileName), walletFile);
		return fileName;
	}

	public static Credentials loadCredentialsByContent(String password, String content)
			throws IOException, CipherException {
		return Credentials.create(Wallet.decrypt(password, objectMapper.readValue(content, WalletFile.class)));
	}

	public static Credentials loadCredentials(String password, String source) throws IOException, CipherException {
		return loadCredentials(password, new File(source));
	}

	public static Credentials loadCredentials(String password, File source) throws IOException, CipherException {
		return loadCredentialsByContent(password, Files.readString(source.toPath()));
	}
}
