package org.fc.eth.sdk;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.apache.commons.codec.binary.Hex;
import org.drabetix.solc.qxbb.ERC20Helper;
import org.drabetix.solc.qxbb.RPCMapData;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.crypto.WalletUtils;
import org.web3j.utils.Numeric;

/**
 * Static helpers over web3j for mnemonics, keystores and signing. The genKeyStoreContent* methods
 * pass a null directory and null name, so they only return JSON and never touch the disk.
 */
public class EthSDK {
	
	/**
	 * BIP39 创建助记词
	 * 
	 * @return 助记词
	 */
	public static String genBip39Seed(){
		// The string returned here is what the genKeyStore*BySeed methods expect as their seed
		// argument.
		return WalletUtils.genBip39Seed();
	}
	
	/**
	 * 生成区块链交易的签名后字符串
	 * 
	 *  
	 * @param nonce 	交易发起账户的nonce
	 * @param gasPrice	交易的GAS价格（wei为单位）
	 * @param gasLimit	交易的GAS上限
	 * @param from		交易发起的类
	 * @param to		交易接收地址
	 * @param amount	交易转移额度
	 * @return 十六进制的签名后字符串
	 */
	public static String genSignedMessage(BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit, Credentials from, String to, BigInteger amount){
		// An ether transfer carries no call data, and amount is in wei. For example, 10^18 wei is
		// 1 ether.
		RawTransaction rawTransaction = RawTransaction.createEtherTransaction(nonce, gasPrice, gasLimit, to, amount);
		byte[] signedMessage = TransactionEncoder.signMessage(rawTransaction, from);
		
		// Returns lowercase hex with no "0x" prefix, two characters per byte.
		return Hex.encodeHexString(signedMessage);
	}
	
	/**
	 * 生成以太坊ERC20Token交易的签名后字符串
	 * @param nonce
	 * @param gasPrice
	 * @param gasLimit
	 * @param from
	 * @param toUserAddress
	 * @param tokenContractAddress
	 * @param amount
	 * @return 去掉外层["…"]后的签名后字符串
	 */
	public static String genSignedMessage(BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit, Credentials from, String toUserAddress, String tokenContractAddress, BigInteger amount){
		// The sender address is always taken from the signing credentials, so the payer and the
		// signer cannot differ. The contract address goes before the recipient here, the reverse
		// of this method's own parameter order.
		RPCMapData data = ERC20Helper.transfer(from.getAddress(), tokenContractAddress, toUserAddress, amount, nonce, gasPrice, gasLimit, from);
		String hexValue = data.getParams();
		// Strips the JSON array wrapping, so ["0xab"] becomes 0xab. replace removes every
		// occurrence, not only the outer pair.
		hexValue = hexValue.replace("[\"", "");
		hexValue = hexValue.replace("\"]", "");
		return hexValue;
	}
	
	/**
	 * 生成KeyStore内容（创建账户，并且不创建KeyStore文件）
	 * @param password
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException 
	 * @return KeyStore内容字符串
	 */
	public static String genKeyStoreContent(String password) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		// A null directory means no file is written, and the name then defaults to "UTC".
		return genKeyStoreFile(password, null, null);
	}
	
	/**
	 * 读取KeyStore内容，生成以太坊账户
	 * @param password
	 * @param keyStoreContent
	 * @return 以太坊账户
	 * @throws IOException
	 * @throws CipherException
	 */
	public static Credentials readKeyStoreContent(String password, String keyStoreContent) throws IOException, CipherException{
		// The password must be the one the content was encrypted with, or loading fails with
		// CipherException.
		return WalletUtils.loadCredentialsByContent(password, keyStoreContent);
	}
	
	
	
	/**
	 * 生成KeyStore JSON字符串（通过已知私钥创建账户，不创建KeyStore文件）
	 * 
	 * @param privKey 私钥
	 * @param password keystore密码
	 * @return json格式的KeyStore字符串
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreContent(String privKey, String password) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		// privKey comes first and password second. Both are Strings, so a swapped call still
		// compiles.
		return genKeyStoreFile(privKey, password, null, null);
	}

	/**
	 * 生成KeyStore JSON字符串，随机生成账户，不使用Seed，因此无法从中获取对应的Seed
	 * 
	 * @param password keystore密码
	 * @param destinationDirectory 生成文件所存在的路径 ；设置为“null”时，只生成KeyStore json字符串，不创建keystore文件
	 * @param fixName KeyStore文件名的固定字段，文件名的拼装格式=  UTC-GMT时间-地址，字段间通过"--"分割
	 * @return json格式的KeyStore字符串
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreFile(String password, File destinationDirectory, String fixName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		// This overload defaults to "UTC", while the private-key overload defaults to "".
		if(fixName==null) fixName = "UTC";
		// The result of mkdirs is not checked, and missing parent directories are created too.
		if(destinationDirectory != null && !destinationDirectory.exists()){
			destinationDirectory.mkdirs();
		}
		
		// The key is random and comes from no mnemonic, so no word list can recreate it.
		ECKeyPair ecKeyPair = Keys.createEcKeyPair();
		// The password only encrypts the key and plays no part in choosing it.
		return WalletUtils.generateWalletFile(password, ecKeyPair, destinationDirectory, false, fixName);
	}
	
	/**
	 * 生成KeyStore JSON字符串（不创建KeyStore文件），mnemonicPassword为空，所以只要seed相同，生成的private key就相同。
	 * 
	 * @param seed
	 * @param password
	 * @return json格式的KeyStore字符串
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreContentBySeed(String seed, String password) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		return genKeyStoreFileBySeed(seed, password, null, null);
	}
	
	/**
	 * 生成KeyStore JSON字符串（不创建KeyStore文件），mnemonicPassword使用KeyStore密码，所以seed和密码都相同时生成的private key才相同。
	 * 
	 * @param seed
	 * @param password
	 * @return json格式的KeyStore字符串
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreContentBySeedAndPassword(String seed, String password) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		return genKeyStoreFileBySeedAndPassword(seed, password, null, null);
	}

	
	/**
	 * 生成KeyStore JSON字符串，mnemonicPassword为空，所以只要seed相同，生成的private key就相同。
	 * 
	 * @param seed 助记词
	 * @param password keystore密码
	 * @param destinationDirectory 生成文件所存在的路径 ；设置为“null”时，只生成KeyStore json字符串，不创建keystore文件
	 * @param fixName KeyStore文件名的固定字段，文件名的拼装格式=  UTC-GMT时间-地址，字段间通过"--"分割
	 * @return json格式的KeyStore字符串
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreFileBySeed(String seed, String password, File destinationDirectory, String fixName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		if(fixName==null) fixName = "UTC";
		if(destinationDirectory != null && !destinationDirectory.exists()){
			destinationDirectory.mkdirs();
		}

		//生成EC密钥对
		byte[] seedBytes = MnemonicUtils.generateSeed(seed, "");// mnemonicPassword写死，私钥将只和seed有关
		// Hashing reduces the 64 seed bytes to the 32 bytes of a private key. This is not a BIP32
		// path derivation, so a wallet that imports the same words will derive a different
		// address.
		byte[] privateKeyBytes = Hash.sha256(seedBytes);
		// The 32 bytes are read as an unsigned big-endian integer.
		ECKeyPair ecKeyPair = ECKeyPair.create(privateKeyBytes);
		
		return WalletUtils.generateWalletFile(password, ecKeyPair, destinationDirectory, false, fixName);
	}
	

	/**
	 * 生成KeyStore JSON字符串，mnemonicPassword使用KeyStore密码，所以seed和密码都相同时生成的private key才相同。
	 * 
	 * @param seed 助记词
	 * @param password keystore密码
	 * @param destinationDirectory 生成文件所存在的路径 ；设置为“null”时，只生成KeyStore json字符串，不创建keystore文件
	 * @param fixName KeyStore文件名的固定字段
	 * @return json格式的KeyStore字符串
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreFileBySeedAndPassword(String seed, String password, File destinationDirectory, String fixName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		if(fixName==null) fixName = "UTC";
		if(destinationDirectory != null && !destinationDirectory.exists()){
			destinationDirectory.mkdirs();
		}

		//生成EC密钥对
		byte[] seedBytes = MnemonicUtils.generateSeed(seed, password);// mnemonicPassword使用KeyStore密码，私钥与seed和密码都有关
		byte[] privateKeyBytes = Hash.sha256(seedBytes);
		ECKeyPair ecKeyPair = ECKeyPair.create(privateKeyBytes);
		
		return WalletUtils.generateWalletFile(password, ecKeyPair, destinationDirectory, false, fixName);
	}
	
	
	/**
	 * 生成KeyStore JSON字符串
	 * 
	 * @param password keystore密码
	 * @param privKey 私钥
	 * @param destinationDirectory 生成文件所存在的路径 ；设置为“null”时，只生成KeyStore json字符串，不创建keystore文件
	 * @param fixName KeyStore文件名的固定字段，文件名的拼装格式=  UTC-GMT时间-地址，字段间通过"--"分割
	 * @return json格式的KeyStore字符串，也即依据初始化参数生成的文件名
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidAlgorithmParameterException
	 * @throws CipherException
	 * @throws IOException
	 */
	public static String genKeyStoreFile(String privKey, String password, File destinationDirectory, String fixName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, CipherException, IOException{
		// An empty name here, unlike the "UTC" default of the other file methods.
		if(fixName==null)fixName = "";
		if(destinationDirectory != null && !destinationDirectory.exists()){
			destinationDirectory.mkdirs();
		}
		
		// privKey must be a "0x"-prefixed hex quantity, for example "0x1f" for 31, as
		// Numeric.encodeQuantity produces. Other input makes decodeQuantity throw.
		ECKeyPair ecKeyPair = ECKeyPair.create(Numeric.decodeQuantity(privKey));
		
		return WalletUtils.generateWalletFile(password, ecKeyPair, destinationDirectory, false, fixName);
	}
	
	/**
	 * 读取KeyStore文件，生成以太坊账户
	 * @param password
	 * @param keyStoreFile
	 * @return 以太坊账户
	 * @throws IOException
	 * @throws CipherException
	 */
	public static Credentials readKeyStoreFile(String password, File keyStoreFile) throws IOException, CipherException{
		// Reads and decrypts a keystore file. A wrong password fails with CipherException.
		return WalletUtils.loadCredentials(password, keyStoreFile);
	}
	
	/**
	 * 读取KeyStore文件，生成以太坊账户
	 * @param password
	 * @param keyStoreFilePath
	 * @return 以太坊账户
	 * @throws IOException
	 * @throws CipherException
	 */
	public static Credentials readKeyStoreFile(String password, String keyStoreFilePath) throws IOException, CipherException{
		return WalletUtils.loadCredentials(password, keyStoreFilePath);
	}
	
	
	
}
