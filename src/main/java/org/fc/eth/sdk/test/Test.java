/*
 * Walks through every EthSDK feature on the console. It builds accounts as keystore strings: a
 * random one, one from a generated mnemonic, one from a mnemonic plus password, and one from a
 * known private key. Each is read back with its password, and its address and keys are printed.
 * Then it signs an ether transfer and a token transfer offline, writes keystore files to a fixed
 * directory and reloads them by path. creDem is reassigned at each read, so later steps use the
 * account loaded just before them, and the order of steps matters.
 */
package org.fc.eth.sdk.test;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.fc.eth.sdk.EthSDK;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.utils.Numeric;

public class Test {
	public static void main(String[] args) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException {
		String password = "123456";
		Credentials creDem;
		
		// ********************************************************
		// 1新建账户（不创建KeyStore文件）
		// ********************************************************
		System.out.println("###### 新建账户（不创建KeyStore文件） ######");
		// 生成KeyStore内容（创建账户，并且不创建KeyStore文件）密码与生成私钥没有关系
		System.out.println("生成KeyStore内容（创建账户，并且不创建KeyStore文件）密码与生成的私钥没有关系");
		// With no directory and no name part, the key pair is random and the password only
		// encrypts it, so running this twice gives two different accounts.
		String keyStoreContent = EthSDK.genKeyStoreContent(password);
		System.out.println("密码="+password);
		System.out.println("keyStoreContent="+keyStoreContent);
		System.out.println();
		
		// 读取已有KeyStore内容
		System.out.println("###### 读取已有KeyStore内容 ######");
		creDem = EthSDK.readKeyStoreContent(password, keyStoreContent);
		System.out.println("地址"+creDem.getAddress());
		// Numeric.encodeQuantity prints 0x-prefixed hex without leading zeros, so a key whose
		// first byte is zero prints with fewer than 64 hex digits.
		System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
		System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
		System.out.println();
		

		
		// ********************************************************
		// 2新建账户（不创建KeyStore文件），根据seed生成私钥，seed相同时生成的私钥也相同
		// ********************************************************
		System.out.println("###### 助记词（注：助记词词典在本工程的src/main/resources目录中） ######");
		// 生成助记词
		String mnemonic = EthSDK.genBip39Seed();
		System.out.println("助记词="+mnemonic);

		System.out.println();
		System.out.println("生成KeyStore内容（创建账户，并且不创建KeyStore文件）seed相同时生成的私钥也相同");
		String seed = mnemonic;
		System.out.println("助记词="+seed);
		System.out.println("密码="+password);
		// The mnemonic becomes a BIP39 seed with an empty passphrase, and SHA-256 of that seed is
		// the private key. The same mnemonic therefore always yields the same key, whatever
		// keystore password is used.
		keyStoreContent = EthSDK.genKeyStoreContentBySeed(seed, password);
		System.out.println("keyStoreContent="+keyStoreContent);
		System.out.println();

		// 读取已有KeyStore内容
		System.out.println("###### 读取已有KeyStore内容 ######");
		creDem = EthSDK.readKeyStoreContent(password, keyStoreContent);
		System.out.println("地址"+creDem.getAddress());
		System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
		System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
		System.out.println();
		

		// 相同的seed、不同的密码，生成的私钥相同
		System.out.println("助记词="+seed);
		System.out.println("密码=abcxyz");
		// Same mnemonic, different password: the address and private key printed next should match
		// those printed after the read above, and only the encryption of the content differs.
		keyStoreContent = EthSDK.genKeyStoreContentBySeed(seed, "abcxyz");
		System.out.println("keyStoreContent="+keyStoreContent);
		System.out.println();

		// 读取已有KeyStore内容
		System.out.println("###### 读取已有KeyStore内容 ######");
		// The content must be read with "abcxyz", the password it was encrypted with in the call
		// above.
		creDem = EthSDK.readKeyStoreContent("abcxyz", keyStoreContent);
		System.out.println("地址"+creDem.getAddress());
		System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
		System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
		System.out.println();
		
		
		
		// ********************************************************
		// 3新建账户（不创建KeyStore文件），根据seed和密码同时生成私钥，seed相同，并且密码也相同时生成的私钥才相同
		// ********************************************************
		System.out.println("生成KeyStore内容（创建账户，并且不创建KeyStore文件）seed相同、并且密码也相同时生成的私钥才相同");
		System.out.println("助记词="+seed);
		System.out.println("KeyStore密码="+password);
		// Here the password is also the BIP39 passphrase, so the private key depends on both the
		// mnemonic and the password.
		keyStoreContent = EthSDK.genKeyStoreContentBySeedAndPassword(seed, password);
		System.out.println("keyStoreContent="+keyStoreContent);
		System.out.println();
		
		// 读取已有KeyStore内容
		System.out.println("###### 读取已有KeyStore内容 ######");
		creDem = EthSDK.readKeyStoreContent(password, keyStoreContent);
		System.out.println("地址"+creDem.getAddress());
		System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
		System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
		System.out.println();
		

		// 相同的seed、不同的密码，生成的私钥不同
		System.out.println("助记词="+seed);
		System.out.println("密码=abcxyz");
		// Same mnemonic with password "abcxyz" gives a different seed and so a different account
		// from the one read just above.
		keyStoreContent = EthSDK.genKeyStoreContentBySeedAndPassword(seed, "abcxyz");
		System.out.println("keyStoreContent="+keyStoreContent);
		System.out.println();

		// 读取已有KeyStore内容
		System.out.println("###### 读取已有KeyStore内容 ######");
		creDem = EthSDK.readKeyStoreContent("abcxyz", keyStoreContent);
		System.out.println("地址"+creDem.getAddress());
		System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
		System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
		System.out.println();
		

		// ********************************************************
		// 4创建账户（通过已知私钥创建账户,不创建KeyStore文件）
		// ********************************************************
		System.out.println("###### 创建账户（通过已知私钥创建账户,不创建KeyStore文件） ######");
		// Re-encrypts the private key of the account read last, the mnemonic-plus-"abcxyz" one,
		// under password. encodeQuantity supplies the 0x form that Numeric.decodeQuantity expects
		// when EthSDK rebuilds the key.
		keyStoreContent = EthSDK.genKeyStoreContent(Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()), password);
		System.out.println("keyStoreContent="+keyStoreContent);
		System.out.println();
		
		
		
		// ********************************************************
		// 5生成转账交易签名SignedMessage
		// ********************************************************
		System.out.println("###### 生成转账交易签名，服务器端 ETH转账 接口所需要的签名后字符串参数 ######");
		// Nonce 0 is valid only for an account that has sent no transactions. Signing is offline,
		// so nothing here checks it against the chain.
		BigInteger fromAddressNonce = BigInteger.ZERO;		// 从你的账户地址上发送的交易数量
		// Gas price is in wei per gas unit. The most this transaction can spend on gas is gasLimit
		// × gasPrice = 1,000,000 × 100 = 10^8 wei.
		BigInteger gasPrice = BigInteger.valueOf(100);
		BigInteger gasLimit = BigInteger.valueOf(1000000);
		// 10^18 wei, which is 1 ether.
		BigInteger amount = BigInteger.valueOf(1000000000000000000L);
		String to = "0x5D999604F7F16076199728a62698ad453a4A9965";  // 接收地址
		String signedMessage_ETH = EthSDK.genSignedMessage(fromAddressNonce, gasPrice, gasLimit, creDem, to, amount);
		System.out.println("ETH转账SignedMessage="+signedMessage_ETH);
		System.out.println();
		
		System.out.println("###### 生成转账交易签名，服务器端 Token转账 接口所需要的签名后字符串参数 ######");
		// Nonce 1 follows the ether transfer above. That transfer, with nonce 0, must be accepted
		// before this one can be.
		fromAddressNonce = BigInteger.ONE;// 从你的账户地址上发送的交易数量
		gasPrice = BigInteger.valueOf(100);
		gasLimit = BigInteger.valueOf(1000000);
		amount = new BigInteger("10000000000000000000000000000");
		String tokenContractAddress = "0xed494c9e2f8e34e53bdd0ea9b4d80305cb15c5c2";  // Token合约地址
		// amount now holds 10^28, in the token's smallest unit.
		String signedMessage_Token = EthSDK.genSignedMessage(fromAddressNonce, gasPrice, gasLimit, creDem, to, tokenContractAddress, amount);
		// EthSDK has already stripped the surrounding [" and "] from the parameter string, so this
		// is the bare signed hex.
		System.out.println("Token转账SignedMessage="+signedMessage_Token);
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println();

		
		// ********************************************************
		// 6新建账户（创建KeyStore文件）
		// ********************************************************
		System.out.println("###### 新建账户（创建KeyStore文件） ######");
		// Starts empty so that, if file creation fails below, the path used for reading is just
		// the directory and that read fails inside its own try.
		String keyStoreFileName = "";
		// Must end with a separator, because the file name is joined to it by plain string
		// concatenation.
		String keyStorePath = "/GIT/KSTest/";
		try {
			// With a directory given, EthSDK creates it when missing and writes the file there,
			// and the returned string is used as the file name. A null name part becomes "UTC" in
			// this overload.
			keyStoreFileName = EthSDK.genKeyStoreFile(password, new File(keyStorePath), null);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchProviderException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (CipherException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		System.out.println("创建KeyStore文件名="+keyStoreFileName);
		System.out.println();
		
		// 根据之前创建的KeyStore文件与对应的密码生成以太坊账户
		try {
			System.out.println("###### 读取账户 ######");
			String keyStoreFilePath = keyStorePath + keyStoreFileName;
			System.out.println("创建KeyStore路径及文件名="+keyStoreFilePath);
			// This read succeeds only if the file creation above succeeded, because
			// keyStoreFileName otherwise stays empty.
			creDem = EthSDK.readKeyStoreFile(password, keyStoreFilePath);
			System.out.println("地址"+creDem.getAddress());
			System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
			System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
			System.out.println();
			
			
			
			
			// ********************************************************
			// 7创建账户（通过已知私钥创建账户，创建KeyStore文件）
			// ********************************************************
			System.out.println("###### 创建账户（通过已知私钥创建账户，创建KeyStore文件） ######");
			// Uses the key just loaded, so the new file holds the same address under a different
			// name. In this overload a null name part becomes "" rather than "UTC".
			keyStoreFileName = EthSDK.genKeyStoreFile(Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()), password, new File(keyStorePath), null);
			keyStoreFilePath = keyStorePath + keyStoreFileName;
			System.out.println("keyStore路径及文件名="+keyStoreFilePath);
			System.out.println();
			
			System.out.println("###### 读取账户（通过已知私钥创建的账户，创建KeyStore文件） ######");
			creDem = EthSDK.readKeyStoreFile(password, keyStoreFilePath);
			System.out.println("地址"+creDem.getAddress());
			System.out.println("私钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPrivateKey()));
			System.out.println("公钥"+Numeric.encodeQuantity(creDem.getEcKeyPair().getPublicKey()));
			System.out.println();
			
		} catch (IOException e) {
			// Each handler only prints the stack trace, so a failure skips the rest of this block
			// and main then returns normally.
			e.printStackTrace();
		} catch (CipherException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

	}
}
