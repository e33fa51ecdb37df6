/*
 * Loads a keystore wallet and prints ERC-20 JSON-RPC requests built by ERC20Helper. It builds
 * read-only calls for name, balance, symbol, total supply and decimals, a signed transfer and a
 * receipt lookup. It also runs a transfer-input check and prints two hex conversions.
 */
package org.drabetix.node.eth.test;

import java.math.BigInteger;

import org.drabetix.solc.qxbb.ERC20Helper;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;

public class TestERC20Token {
	public static void main(String[] args) {
		try {
			String filename = "./11--2018-07-16T12-31-18.018--40e98a44563587583d73fa150b0c1efe34753eac.json";
			// Only transfer uses these credentials, to sign the raw transaction locally.
			Credentials crd = WalletUtils.loadCredentials("<wallet-password>", filename);
			System.out.println("Address=" + crd.getAddress());

			String from = "0x8de744e5288d25cb65170514ca99192740f4b510";
			String contractAddress = "0x70FAc831272367a1B76a12fEE43999E51c09C57c";
			System.out.println(ERC20Helper.name(from, contractAddress).toJsonRPC("10"));
			System.out.println(ERC20Helper.balanceOf(from, contractAddress, from).toJsonRPC("10"));
			System.out.println(ERC20Helper.symbol(from, contractAddress).toJsonRPC("10"));
			System.out.println(ERC20Helper.totalSupply(from, contractAddress).toJsonRPC("10"));
			System.out.println(ERC20Helper.decimals(from, contractAddress).toJsonRPC("10"));
			// Amounts are scaled by 10^18, which assumes a token with 18 decimals. For example, 99
			// tokens become 99 × 10^18 base units.
			BigInteger decimal = BigInteger.TEN.pow(18);
			// 1000000 × 10^18 = 10^24 base units, printed in hex as a transaction data word would
			// carry it.
			System.out.println("100w=" + new BigInteger("1000000").multiply(decimal).toString(16));
			// After the recipient and amount come nonce 9, gas price 100 and gas limit 300000, in
			// the order transfer declares them.
			System.out.println(ERC20Helper.transfer(
					from, 
					contractAddress, 
					"0x0dE27Cf7efFa1637A8B2Dab40Dde7EaF90630B0C", 
					new BigInteger("99").multiply(decimal),					
					new BigInteger("9"), 
					new BigInteger("100"), 
					new BigInteger("300000"), crd).toJsonRPC("100"));
			System.out.println(ERC20Helper.getTransferStatus("0x7cb8220aed8498fc940bc8366c3589d6275cb0c2853ec9624c1820986e5a9589").toJsonRPC("10"));
			// This input starts with the checked prefix and is longer than 32 characters, so the
			// check returns true.
			System.out.println("is ERC20:" + ERC20Helper.isERC20Transfer("0xa9059cbb0000000000000000000000006886d2a3c85c327fb008d2887782fe3932eccda2000000000000000000000000000000000000000000084595161401484a000000"));
			System.out.println("money="+new BigInteger("38603bb2192108000",16).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
