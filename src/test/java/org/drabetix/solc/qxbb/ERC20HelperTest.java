/*
 * Checks that ERC20Helper builds each request as an RPCMapData whose JSON-RPC text parses into the
 * expected method and params. Token reads become eth_call requests from FROM to CONTRACT at
 * "latest". A transfer becomes an eth_sendRawTransaction holding one signed transaction, which is
 * decoded back to check it. Status lookups and the transfer-prefix check on call data are also
 * covered. Every case goes through request(), which checks the JSON-RPC envelope before handing
 * back params.
 */
package org.drabetix.solc.qxbb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.protocol.ObjectMapperFactory;

import com.fasterxml.jackson.databind.JsonNode;

public class ERC20HelperTest {
	private static final String FROM = "0x8de744e5288d25cb65170514ca99192740f4b510";
	private static final String CONTRACT = "0x70fac831272367a1b76a12fee43999e51c09c57c";

	/**
	 * Parses the request text and checks its envelope; the id "10" is inserted into the JSON
	 * unquoted, so it reads back as the number 10, and only the params array is returned.
	 */
	private static JsonNode request(RPCMapData data, String method) throws Exception {
		JsonNode node = ObjectMapperFactory.getObjectMapper().readTree(data.toJsonRPC("10"));
		assertEquals("2.0", node.get("jsonrpc").asText());
		assertEquals(method, node.get("method").asText());
		assertEquals(10, node.get("id").asInt());
		return node.get("params");
	}

	/**
	 * Element 0 of params is the call object and element 1 is the block tag; the expected data is
	 * compared exactly, as lowercase hex with 0x.
	 */
	private static void assertCall(RPCMapData data, String expectedData) throws Exception {
		JsonNode params = request(data, "eth_call");
		assertEquals(FROM, params.get(0).get("from").asText());
		assertEquals(CONTRACT, params.get(0).get("to").asText());
		assertEquals(expectedData, params.get(0).get("data").asText());
		assertEquals("latest", params.get(1).asText());
	}

	@Test
	public void readsAreEthCallsWithTheFunctionSelector() throws Exception {
		assertCall(ERC20Helper.name(FROM, CONTRACT), "0x06fdde03");
		assertCall(ERC20Helper.symbol(FROM, CONTRACT), "0x95d89b41");
		assertCall(ERC20Helper.decimals(FROM, CONTRACT), "0x313ce567");
		assertCall(ERC20Helper.totalSupply(FROM, CONTRACT), "0x18160ddd");
		// The expected data is the selector, then FROM padded to one 32-byte word: 24 zero hex
		// digits plus the 40-digit address without 0x.
		assertCall(ERC20Helper.balanceOf(FROM, CONTRACT, FROM),
				"0x70a08231000000000000000000000000" + FROM.substring(2));
	}

	@Test
	public void transferIsASignedRawTransactionToTheContract() throws Exception {
		Credentials crd = Credentials.create("0x4646464646464646464646464646464646464646464646464646464646464646");
		String to = "0x0de27cf7effa1637a8b2dab40dde7eaf90630b0c";
		JsonNode params = request(ERC20Helper.transfer(crd.getAddress(), CONTRACT, to, BigInteger.valueOf(99),
				BigInteger.valueOf(9), BigInteger.valueOf(100), BigInteger.valueOf(300000), crd), "eth_sendRawTransaction");
		assertEquals(1, params.size());
		String raw = params.get(0).asText();
		assertTrue(raw.startsWith("0x"));
		// The cast holds only if the hex decodes to a signed transaction, which also lets getFrom
		// recover the signer's address.
		SignedRawTransaction tx = (SignedRawTransaction) TransactionDecoder.decode(raw);
		assertEquals(crd.getAddress(), tx.getFrom());
		assertEquals(CONTRACT, tx.getTo());
		assertEquals(BigInteger.ZERO, tx.getValue());
		assertEquals(BigInteger.valueOf(9), tx.getNonce());
		// The amount 99 becomes the last 32-byte word, 0x63, left-padded with zeros; 9 comes back
		// as the nonce and the value sent is zero.
		assertEquals("a9059cbb000000000000000000000000" + to.substring(2)
				+ "0000000000000000000000000000000000000000000000000000000000000063", tx.getData());
	}

	@Test
	public void transferStatusTakesTheHashWithOrWithout0x() throws Exception {
		String hash = "7cb8220aed8498fc940bc8366c3589d6275cb0c2853ec9624c1820986e5a9589";
		// The hash is passed both without and with 0x, and the request carries it with 0x exactly
		// once in both cases.
		assertEquals("0x" + hash, request(ERC20Helper.getTransferStatus(hash), "eth_getTransactionReceipt").get(0).asText());
		assertEquals("0x" + hash, request(ERC20Helper.getTransferStatus("0x" + hash), "eth_getTransactionReceipt").get(0).asText());
	}

	@Test
	public void isERC20TransferChecksTheTransferPrefix() {
		String input = "a9059cbb0000000000000000000000006886d2a3c85c327fb008d2887782fe3932eccda2";
		assertTrue(ERC20Helper.isERC20Transfer(input));
		assertTrue(ERC20Helper.isERC20Transfer("0x" + input));
		assertFalse(ERC20Helper.isERC20Transfer("0x095ea7b30000000000000000000000006886d2a3c85c327fb008d2887782fe3932eccda2"));
		// The truncated input keeps the full transfer prefix but is only 32 characters long, so it
		// is expected to be rejected.
		assertFalse(ERC20Helper.isERC20Transfer(input.substring(0, 32)));
	}
}
