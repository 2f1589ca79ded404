/*
 * Unit tests of the JSON parsers: literal response bodies are passed to parse with a null first
 * argument, and the fields of the returned results are checked. They fix how server field names
 * map onto result fields and how the common success or error envelope is read. They also fix what
 * happens on odd values: nulls, numbers sent as text, and unknown keys. A broken list entry raises
 * IOException instead of giving a partial result.
 */
package com.jd.pet.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.jd.pet.AppTest;

import com.jd.pet.result.ProductResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.SignInResult;
import com.jd.pet.result.StatusListResult;
import com.jd.pet.result.StatusResult;

public class ParserTest extends AppTest {

	@Test
	public void plazaListReadsItemsAndTotalCount() throws Exception {
		// Names map as follows: nickName to nickname, userInfoId to userId, isHot to isFocus,
		// picInfos to thumbnails, dynamicHots to focusCount, and reviewCount to commentCount. A
		// null petId reads as 0, and createTime text becomes positive milliseconds.
		String body = "{\"success\":true,\"totalCount\":11,\"data\":[{\"id\":7,\"content\":\"hi\",\"nickName\":\"ann\","
				+ "\"userInfoId\":3,\"createTime\":\"2014-05-06 07:08:09\",\"petId\":null,\"dynamicType\":1,"
				+ "\"isHot\":true,\"isMy\":false,\"picInfos\":[\"a.jpg\",\"b.jpg\"],\"dynamicHots\":4,\"reviewCount\":2}]}";
		StatusListResult result = new PlazaListParser(RuntimeEnvironment.getApplication()).parse(null, body);
		assertTrue(result.success);
		assertEquals(11, result.totalCount);
		assertEquals(1, result.plazaList.size());
		StatusResult status = result.plazaList.get(0);
		assertEquals(7, status.id);
		assertEquals("ann", status.nickname);
		assertEquals(3, status.userId);
		assertEquals(0, status.petId);
		assertTrue(status.isFocus);
		assertEquals(2, status.thumbnails.size());
		assertEquals(4, status.focusCount);
		assertEquals(2, status.commentCount);
		assertTrue(status.createTime > 0);
	}

	@Test
	public void signInReadsTokenAndCookie() throws Exception {
		// appCookie maps to cookie; the unknown "extra" array must be skipped without failing the
		// parse.
		String body = "{\"data\":{\"token\":\"t1\",\"appCookie\":\"c1\",\"nickName\":\"ann\",\"isHaveData\":true,\"extra\":[1]},\"success\":true}";
		SignInResult result = new SignInParser(RuntimeEnvironment.getApplication()).parse(null, body);
		assertTrue(result.success);
		assertEquals("t1", result.token);
		assertEquals("c1", result.cookie);
		assertEquals("ann", result.nickname);
		assertTrue(result.isHaveData);
	}

	@Test
	public void failureEnvelopeMapsMessageAndKey() throws Exception {
		// The names cross over: the server's errorCode text lands in errorMessage, and errorKey
		// lands in errorCode.
		String body = "{\"success\":false,\"errorCode\":\"Wrong password\",\"errorKey\":\"password_error\",\"time\":5}";
		Result result = new BlankParser(RuntimeEnvironment.getApplication()).parse(null, body);
		assertFalse(result.success);
		assertEquals("Wrong password", result.errorMessage);
		assertEquals("password_error", result.errorCode);
		assertEquals(5, result.time);
	}

	/** A price whose amount is not a number leaves that price unset; the rest of the product is still read. */
	@Test
	public void productPriceWithTextAmountIsSkipped() throws Exception {
		// jdPrice's amount is the text "79", not a number, and marketPrice's amount is null; the
		// product name must still be read.
		String body = "{\"success\":true,\"data\":{\"hasStarted\":[{\"skuid\":5,\"jdPrice\":{\"amount\":\"79\"},"
				+ "\"marketPrice\":{\"amount\":null},\"productName\":\"Bowl\"}]}}";
		ProductResult result = new ProductParser(RuntimeEnvironment.getApplication()).parse(null, body);
		assertTrue(result.success);
		assertEquals(1, result.startProductList.size());
		assertEquals("Bowl", result.startProductList.get(0).getProductName());
		assertNull(result.startProductList.get(0).getJdPrice());
	}

	/** An entry holding a null where text belongs fails the whole list, instead of a cut-off list shown as success. */
	@Test
	public void brokenListEntryFailsTheParse() {
		// In each body only the second entry's text field is null, yet the whole parse must throw
		// IOException.
		final String follow = "{\"success\":true,\"data\":[{\"id\":1,\"loginName\":\"ann\"},{\"id\":2,\"loginName\":null}]}";
		final String mail = "{\"success\":true,\"data\":[{\"id\":1,\"nickName\":\"ann\"},{\"id\":2,\"nickName\":null}]}";
		final String groups = "{\"success\":true,\"data\":{\"user\":[{\"id\":1,\"nickName\":\"ann\"},{\"id\":2,\"nickName\":null}]}}";
		assertThrows(IOException.class, () -> new FollowListParser(RuntimeEnvironment.getApplication()).parse(null, follow));
		assertThrows(IOException.class, () -> new MessageMailListParser(RuntimeEnvironment.getApplication()).parse(null, mail));
		assertThrows(IOException.class, () -> new MessageListParser(RuntimeEnvironment.getApplication()).parse(null, groups));
	}
}
