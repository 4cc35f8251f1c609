/*
 * Tests the three list screens reached from the account settings: contacts, fellow travellers and
 * shipping addresses, stored in the backend's "common_info" table as types 1, 2 and 3. Each test
 * signs a user in, reaches a list through openList, then adds, edits or deletes entries through
 * the app's screens. Each change is checked twice: in the stored row and in the list's text once
 * the list has paused and resumed. insert writes rows straight into the store, so one test can
 * check that a list shows only its own user's entries of its own kind.
 */
package com.jalrator.yjstar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrator.yjstar.AppDriver;
import com.jalrator.yjstar.R;

import org.junit.Test;

import java.util.List;

import backend.Store;

/** Contacts, fellow travellers and shipping addresses (CommonTravelers/AddTravelers types 1, 2, 3). */
public class ContactsTest extends AccountTest {

    /**
     * The account settings screen opened by this test's first openList call; later calls go back
     * through it instead of launching the app again.
     */
    private Activity accountSet;

    /** The account settings from the Mine tab, then the list of one kind. */
    private Activity openList(int id) {
        // The first call launches the app and goes through the Mine tab. A later call waits out
        // the half-second double-click guard, because the last click on the settings screen may be
        // too recent and would be swallowed.
        if (accountSet == null) {
            accountSet = openAccountSet();
        } else {
            guardLetsGo();
        }
        AppDriver.click(accountSet, id);
        return AppDriver.next(accountSet);
    }

    private static Activity openItem(Activity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_travelers);
        // Gives the RecyclerView time to bind and lay out its rows, so getChildAt finds a view.
        // The position counts laid-out children, so 0 is the first row on screen.
        AppDriver.pass(100);
        AppDriver.click(rv.getChildAt(position));
        return AppDriver.next(list);
    }

    /**
     * Rows of one kind for every user, in the order the store returns them. The store's type
     * column is compared as text, so type 3 matches "3".
     */
    private List<JsonObject> rows(int type) {
        return backend.store.where("common_info", row -> Store.text(row, "type").equals(String.valueOf(type)));
    }

    @Test
    public void contactsAreAddedEditedAndDeleted() {
        JsonObject user = signedIn("13600000001");
        Activity list = openList(R.id.ll_contacts);
        assertTrue(AppDriver.screenText(list).contains("暂无联系人"));

        AppDriver.click(list, R.id.tv_add);
        Activity add = AppDriver.next(list);
        AppDriver.type(add, R.id.et_name, "王芳");
        AppDriver.type(add, R.id.et_phone, "13912345678");
        AppDriver.type(add, R.id.et_wechat, "wf2024");
        AppDriver.click(add, R.id.tv_submit);
        toast("提交成功");
        assertTrue(finished(add));
        // Later checks read this same object after the edit, so they pass only if the backend
        // changes the stored row in place.
        JsonObject row = rows(1).get(0);
        assertEquals(Store.text(user, "id"), Store.text(row, "user_id"));
        assertEquals("wf2024", Store.text(row, "wechat"));
        // The form's default switch was never touched, yet the first and only contact is stored as
        // the default, and the list later labels it 默认.
        assertEquals(1, row.get("is_default").getAsInt());
        // The add screen has finished. Pausing and resuming the list makes it reload, and
        // pass(100) lets the reload arrive before the screen text is read.
        backTo(list);
        AppDriver.pass(100);
        String shown = AppDriver.screenText(list);
        assertTrue(shown, shown.contains("王芳") && shown.contains("13912345678") && shown.contains("默认"));

        Activity edit = openItem(list, 0);
        assertEquals("王芳", AppDriver.text(edit, R.id.et_name));
        AppDriver.type(edit, R.id.et_name, "王芳芳");
        // On an entry that is already the default, the switch turns it off: is_default goes from 1
        // to 0.
        AppDriver.click(edit, R.id.iv_default);
        AppDriver.click(edit, R.id.tv_submit);
        toast("提交成功");
        assertEquals("王芳芳", Store.text(row, "name"));
        assertEquals(0, row.get("is_default").getAsInt());
        backTo(list);
        AppDriver.pass(100);
        assertTrue(AppDriver.screenText(list).contains("王芳芳"));

        Activity delete = openItem(list, 0);
        AppDriver.click(delete, R.id.tv_delete);
        // Deleting asks for confirmation first; the confirm button of the dialog shown last sends
        // the delete.
        clickDialog(R.id.tv_confirm);
        toast("删除成功");
        assertTrue(rows(1).isEmpty());
        backTo(list);
        assertTrue(AppDriver.screenText(list).contains("暂无联系人"));
    }

    @Test
    public void travellersKeepSexAgeAndIdCard() {
        signedIn("13600000002");
        Activity list = openList(R.id.ll_travelers);
        AppDriver.click(list, R.id.tv_add);
        Activity add = AppDriver.next(list);
        AppDriver.type(add, R.id.et_name, "李雷");
        AppDriver.type(add, R.id.et_phone, "13912340000");
        AppDriver.click(add, R.id.tv_submit);
        // Submitting without an ID number is refused for a traveller, although the contact form
        // accepted a submit without one.
        toast("请输入身份证号");
        AppDriver.type(add, R.id.et_certificate, "420100198001011111");
        AppDriver.click(add, R.id.ll_sex);
        // Confirming the sex picker without moving it stores "1".
        clickDialog(R.id.tv_confirm);
        AppDriver.type(add, R.id.et_age, "44");
        // tv_submit was clicked moments ago, so the click must wait for the guard.
        clickAgain(add, R.id.tv_submit);
        toast("提交成功");

        JsonObject row = rows(2).get(0);
        assertEquals("1", Store.text(row, "sex"));
        assertEquals("44", Store.text(row, "age"));
        // Unlike the first contact, the only traveller is not made the default.
        assertEquals(0, row.get("is_default").getAsInt());
        backTo(list);
        AppDriver.pass(100);
        String shown = AppDriver.screenText(list);
        assertTrue(shown, shown.contains("李雷") && shown.contains("420100198001011111"));
    }

    @Test
    public void addressesArePickedAndOnlyOneIsDefault() {
        signedIn("13600000003");
        Activity list = openList(R.id.ll_address);
        for (String name : new String[]{"张三", "李四"}) {
            AppDriver.click(list, R.id.tv_add);
            Activity add = AppDriver.next(list);
            AppDriver.type(add, R.id.et_name, name);
            AppDriver.type(add, R.id.et_phone, "13912341111");
            AppDriver.click(add, R.id.tv_submit);
            // An address is refused until one has been picked. The picker dialog needs pass(500)
            // to fill before its default choice is confirmed, and that choice is stored as
            // 湖北省武汉市武昌区.
            toast("请选择地址");
            AppDriver.click(add, R.id.ll_address);
            AppDriver.pass(500);
            clickDialog(R.id.tv_confirm);
            AppDriver.type(add, R.id.et_address, "中山路1号");
            clickAgain(add, R.id.tv_submit);
            toast("提交成功");
            backTo(list);
            // Lets the guard go, so the next round's tv_add click is not taken as a double click.
            guardLetsGo();
        }
        List<JsonObject> rows = rows(3);
        assertEquals("湖北省武汉市武昌区", Store.text(rows.get(0), "address"));
        assertEquals(0, rows.get(0).get("is_default").getAsInt());
        // After two additions the second row is the default and the first is not.
        assertEquals(1, rows.get(1).get("is_default").getAsInt());
        String shown = AppDriver.screenText(list);
        // The list joins the picked region and the typed detail into one string.
        assertTrue(shown, shown.contains("湖北省武汉市武昌区中山路1号") && shown.contains("李四"));
        // 默认 must be on screen and must not come before 李四. A missing label has an indexOf of -1,
        // which is less than any position and would fail this check.
        assertFalse(shown.indexOf("默认") < shown.indexOf("李四"));
    }

    @Test
    public void eachUserAndKindHasItsOwnList() {
        // This user is created before the signed-in one, so the store holds two users and their
        // lists must stay apart.
        JsonObject other = backend.store.addUser("13600000009", "abc12345");
        JsonObject me = signedIn("13600000004");
        insert(other, 1, "别人的联系人");
        insert(me, 3, "我的地址");
        Activity contacts = openList(R.id.ll_contacts);
        AppDriver.pass(100);
        String shown = AppDriver.screenText(contacts);
        assertTrue(shown, shown.contains("暂无联系人") && !shown.contains("别人的联系人"));
        // The second openList goes back through the same settings screen after waiting out the
        // guard.
        Activity addresses = openList(R.id.ll_address);
        AppDriver.pass(100);
        assertTrue(AppDriver.screenText(addresses).contains("我的地址"));
    }

    /**
     * Puts a row into the store directly, with the columns the tests read and no default flag set.
     * type goes in as a number, which rows() compares as its digit string.
     */
    private void insert(JsonObject user, int type, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", Store.text(user, "id"));
        row.addProperty("type", type);
        row.addProperty("name", name);
        row.addProperty("phone", "13900000000");
        row.addProperty("address", "");
        row.addProperty("address_detail", "");
        row.addProperty("is_default", 0);
        backend.store.insert("common_info", row);
    }
}
