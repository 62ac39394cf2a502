/*
 * Checks the operator table that OperatorDao fills from the CSV asset named OperatorDao.FILE_NAME.
 * One test imports the asset and reads back a category, checking that every row belongs to that
 * category, has a code and comes in name order, and that getNameByID maps a code back to its name.
 * The other imports twice and expects the same row count, which means rows are kept per code
 * instead of being appended, and expects an empty list for an unknown category.
 */
package com.weldenia.database;

import com.weldenia.AppTestBase;
import com.weldenia.database.bean.OperatorBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The operator list that SplashActivity imports from the CSV asset at every start. */
public class OperatorDaoTest extends AppTestBase {

	@Test
	public void importsTheAssetAndListsACategorySortedByName() {
		OperatorDao dao = new OperatorDao(app());
		dao.importDataFrom(OperatorDao.FILE_NAME);
		List<OperatorBean> prepaid = dao.getOperatorList(OperatorDao.CATEGORY_PREPAID);
		assertFalse(prepaid.isEmpty());
		List<String> names = new ArrayList<>();
		for (OperatorBean bean : prepaid) {
			assertEquals(OperatorDao.CATEGORY_PREPAID, bean.getCategory());
			assertFalse(bean.getCode().isEmpty());
			names.add(bean.getOperator());
		}
		List<String> sorted = new ArrayList<>(names);
		// sort(null) uses String's natural order, which is case-sensitive, so the DAO's order must
		// match that exactly.
		sorted.sort(null);
		assertEquals(sorted, names);
		// Looks the first row up by its code, which must give back the same operator name.
		assertEquals(prepaid.get(0).getOperator(), dao.getNameByID(prepaid.get(0).getCode()));
	}

	@Test
	public void aSecondImportKeepsOneRowPerCodeAndAnUnknownCategoryIsEmpty() {
		OperatorDao dao = new OperatorDao(app());
		dao.importDataFrom(OperatorDao.FILE_NAME);
		int circles = dao.getOperatorList(OperatorDao.CATEGORY_CIRCLECODE).size();
		dao.importDataFrom(OperatorDao.FILE_NAME);
		// A second import of the same file leaves the count unchanged, so rows are replaced rather
		// than duplicated.
		assertEquals(circles, dao.getOperatorList(OperatorDao.CATEGORY_CIRCLECODE).size());
		assertTrue(dao.getOperatorList("NO SUCH CATEGORY").isEmpty());
	}
}
