/*
 * Runs PostModel.loadPostsByKey against the test server and turns each listener callback into a
 * string in answers, so a search's pages compare as plain text. search makes one call and waits
 * for the answer it adds, which keeps the calls one at a time. The tests cover paging, the end of
 * results, a new key starting over, and keys with spaces and symbols.
 */
package com.zalnolia.joy.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnolia.joy.JoyTestCase;
import com.zalnolia.joy.data.entity.Post;
import com.zalnolia.joy.data.listener.PostModelListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** PostModel.loadPostsByKey, the posts whose text holds the key, page by page. */
public class PostSearchTest extends JoyTestCase {

    /** The answers the model gave: a list of post ids, "null" for an empty page, or "fail <code>". */
    final List<String> answers = new ArrayList<>();
    final PostModel model = new PostModel(new PostModelListener() {
        @Override
        public void didLoadPostsStart(BaseDataModel m) {
        }

        @Override
        public void didLoadPostsSuccess(BaseDataModel m, List<Post> posts, boolean loadMore) {
            // ids stays null for a null list, so an empty page reads "false null".
            List<Long> ids = null;
            if (posts != null) {
                ids = new ArrayList<>();
                for (Post p : posts) ids.add(p.getId());
            }
            answers.add(loadMore + " " + ids);
        }

        @Override
        public void didLoadPostsFail(BaseDataModel m, int code, String message) {
            answers.add("fail " + code);
        }
    });

    String search(String key, boolean loadMore) {
        // n is read before the call so the wait and the result concern only the answer this call
        // adds.
        int n = answers.size();
        model.loadPostsByKey(key, 0, loadMore);
        waitFor("search " + key, () -> answers.size() > n);
        return answers.get(n);
    }

    @Test
    public void searchReturnsThePostsHoldingTheKeyPageByPage() {
        assertEquals("false [101, 109, 102, 103, 119, 104, 112, 105, 115, 107]", search("我", false));
        assertEquals("true [116, 108, 117]", search("我", true));
        // Asking for a page past the last one yields a failure with code 200001.
        assertEquals("fail 200001", search("我", true));
    }

    @Test
    public void aNewKeyStartsAtThePageOneAndKeysAreSentEncoded() {
        search("的", false);
        search("的", true);
        assertEquals("false [117]", search("我 vs 晚", false));
        assertEquals("false [109, 118]", search("猫", false));
        // & and = are sent encoded, so this key is searched as text and finds nothing instead of
        // adding a parameter.
        assertEquals("false null", search("我&x=1", false));
    }
}
