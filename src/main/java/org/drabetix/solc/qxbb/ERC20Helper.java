/*
 * Builds Ethereum JSON-RPC requests for ERC-20 token contracts, each returned as an RPCMapData
 * that pairs a method name with a JSON parameter string. The read-only queries encode a contract
 * function with web3j's FunctionEncoder. Each wraps it as the data of an unsigned call from the
 * given sender to the contract and serializes that with the "latest" block tag. transfer instead
 * signs a raw transaction locally and submits its hex form. getTransferStatus then requests the
 * receipt by transaction hash. No state is kept beyond the logger and the shared mapper.
 */
package org.drabetix.solc.qxbb;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.Utf8String;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.abi.datatypes.generated.Uint8;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.protocol.ObjectMapperFactory;
import org.web3j.protocol.core.methods.request.Transaction;
import org.web3j.utils.Numeric;

public class ERC20Helper {
	private final static Logger log = LoggerFactory.getLogger(ERC20Helper.class);

	/**
	 * The encoder hashes each name together with its parameter types into a 4-byte selector, so
	 * the spelling must match the contract exactly.
	 */
	private static final String FUNC_NAME = "name";
	private static final String FUNC_APPROVE = "approve";
	private static final String FUNC_TOTALSUPPLY = "totalSupply";
	private static final String FUNC_TRANSFERFROM = "transferFrom";
	private static final String FUNC_DECIMALS = "decimals";
	private static final String FUNC_DECREASEAPPROVAL = "decreaseApproval";
	private static final String FUNC_BALANCEOF = "balanceOf";
	private static final String FUNC_SYMBOL = "symbol";
	private static final String FUNC_TRANSFER = "transfer";
	private static final String FUNC_INCREASEAPPROVAL = "increaseApproval";
	private static final String FUNC_ALLOWANCE = "allowance";

	/**
	 * web3j's own mapper, used to serialize its Transaction request objects; all read-only
	 * builders share it.
	 */
	private static ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();

	/**
	 * addr is the account whose balance is read; from is only the sender of the eth_call.
	 */
	public static RPCMapData balanceOf(String from, String contractAddress, String addr) {
		// The output TypeReference does not change the encoded data, because FunctionEncoder uses
		// only the name and the inputs.
		Function function = new Function(FUNC_BALANCEOF, Arrays.<Type>asList(new Address(addr)),
				Arrays.<TypeReference<?>>asList(new TypeReference<Uint256>() {
				}));
		String encodedFunction = FunctionEncoder.encode(function);
		// Nonce, gas price, gas limit and value are null, so the call carries only sender,
		// contract and data.
		Transaction tx = new Transaction(from, null, null, // gasprice
				null, contractAddress, null, encodedFunction);
		try {
			return new RPCMapData("eth_call", objectMapper.writeValueAsString(Arrays.<Object>asList(tx, "latest")));
		} catch (JsonProcessingException e) {
			log.debug("jsonError:", e);
			return null;
		}
	}

	/**
	 * value is in the token's base units. The caller must supply the sender's next account nonce,
	 * because nothing here queries it.
	 */
	public static RPCMapData transfer(String from, String contractAddress, String to, BigInteger value, BigInteger nonce,
			BigInteger gasPrice, BigInteger gasLimit, Credentials crd) {
		Function function = new Function(FUNC_TRANSFER, Arrays.<Type>asList(new Address(to), new Uint256(value)),
				Collections.<TypeReference<?>>emptyList());

		String encodedFunction = FunctionEncoder.encode(function);

		// The transaction goes to the contract with zero ether; the recipient and amount travel
		// only in the encoded data.
		RawTransaction rawtx = RawTransaction.createTransaction(nonce, gasPrice, gasLimit, contractAddress,
				BigInteger.ZERO, encodedFunction);

		// This overload takes no chain id.
		byte[] signedMessage = TransactionEncoder.signMessage(rawtx, crd);
		String hexValue = Numeric.toHexString(signedMessage);
		// The parameter array is built by string concatenation. Numeric.toHexString already adds
		// the 0x prefix.
		return new RPCMapData("eth_sendRawTransaction", "[\"" + hexValue + "\"]");
	}

	/**
	 * Accepts a hash with or without 0x; for example, "abc" becomes ["0xabc"]. The input is
	 * inserted unescaped, so it must be plain hex.
	 */
	public static RPCMapData getTransferStatus(String resulthash) {
		if (StringUtils.startsWithIgnoreCase(resulthash, "0x"))
			return new RPCMapData("eth_getTransactionReceipt", "[\"" + resulthash + "\"]");
		else
			return new RPCMapData("eth_getTransactionReceipt", "[\"0x" + resulthash + "\"]");
	}

	public static RPCMapData symbol(String from, String contractAddress) {
		Function function = new Function(FUNC_SYMBOL, Arrays.<Type>asList(),
				Arrays.<TypeReference<?>>asList(new TypeReference<Utf8String>() {
				}));

		String encodedFunction = FunctionEncoder.encode(function);
		Transaction tx = new Transaction(from, null, null, // gasprice
				null, contractAddress, null, encodedFunction);
		try {
			return new RPCMapData("eth_call", objectMapper.writeValueAsString(Arrays.<Object>asList(tx, "latest")));
		} catch (JsonProcessingException e) {
			log.debug("jsonError:", e);
			return null;
		}
	}

	/**
	 * The output is declared as uint8, unlike the uint256 used for balanceOf.
	 */
	public static RPCMapData decimals(String from, String contractAddress) {
		Function function = new Function(FUNC_DECIMALS, Arrays.<Type>asList(),
				Arrays.<TypeReference<?>>asList(new TypeReference<Uint8>() {
				}));

		String encodedFunction = FunctionEncoder.encode(function);
		Transaction tx = new Transaction(from, null, null, // gasprice
				null, contractAddress, null, encodedFunction);
		try {
			return new RPCMapData("eth_call", objectMapper.writeValueAsString(Arrays.<Object>asList(tx, "latest")));
		} catch (JsonProcessingException e) {
			log.debug("jsonError:", e);
			return null;
		}
	}

	public static RPCMapData name(String from, String contractAddress) {
		Function function = new Function(FUNC_NAME, Arrays.<Type>asList(),
				Arrays.<TypeReference<?>>asList(new TypeReference<Utf8String>() {
				}));

		String encodedFunction = FunctionEncoder.encode(function);
		Transaction tx = new Transaction(from, null, null, // gasprice
				null, contractAddress, null, encodedFunction);
		try {
			return new RPCMapData("eth_call", objectMapper.writeValueAsString(Arrays.<Object>asList(tx, "latest")));
		} catch (JsonProcessingException e) {
			log.debug("jsonError:", e);
			return null;
		}
	}

	public static RPCMapData totalSupply(String from, String contractAddress) {
		Function function = new Function(FUNC_TOTALSUPPLY, Arrays.<Type>asList(),
				Arrays.<TypeReference<?>>asList(new TypeReference<Utf8String>() {
				}));

		String encodedFunction = FunctionEncoder.encode(function);
		Transaction tx = new Transaction(from, null, null, // gasprice
				null, contractAddress, null, encodedFunction);
		try {
			return new RPCMapData("eth_call", objectMapper.writeValueAsString(Arrays.<Object>asList(tx, "latest")));
		} catch (JsonProcessingException e) {
			log.debug("jsonError:", e);
			return null;
		}
	}

	/**
	 * Checks for the fixed selector prefix, with or without 0x, followed by the 24 zero hex digits
	 * that left-pad an address argument. The length test matters only for the unprefixed form,
	 * which is exactly 32 characters, so at least one more character is required. A null input
	 * throws at length().
	 */
	public static boolean isERC20Transfer(String input) {
		if (input.length() > 32 && (StringUtils.startsWithIgnoreCase(input, "a9059cbb000000000000000000000000")
				|| StringUtils.startsWithIgnoreCase(input, "0xa9059cbb000000000000000000000000"))) {
			return true;
		}
		return false;
	}

}
