/*
 * Calls the peer's service methods for blacklists, bookmarks, messages, URL information and shared
 * files against the data the StandIn rule serves. Each test starts from a freshly connected peer.
 * Each test changes the data and then reads it back through a different method. Where a call must
 * fail, the test checks that the exception carries the offending name, hash or path.
 */
package yacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import general.Config;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import yacy.datatypes.Bookmark;
import yacy.datatypes.Message;
import yacy.datatypes.ShareElement;
import yacy.datatypes.ShareFile;
import yacy.datatypes.UrlInfo;
import yacy.exceptions.PBlacklistExistsEx;
import yacy.exceptions.UnableToIndexFileException;

public class PeerServicesTest {

	@Rule
	public final StandIn standIn = new StandIn();
	private Peer peer;

	@Before
	public void setUp() throws Exception {
		peer = standIn.connect(new Config("test", false));
	}

	@Test
	public void blacklists() throws Exception {
		// Creates a shared blacklist "test" with one attribute; the later calls unshare it and
		// replace its attribute list.
		peer.addBlacklist("test", true, new String[] {"proxy"});
		peer.addToBlacklist("a.example/.*", "test");
		peer.addToBlacklist("b.example/.*", "test");
		peer.removeBlacklistItem("a.example/.*", "test");
		peer.setBlacklistShared(false, "test");
		peer.setBlacklistAttributes(new String[] {"dht", "search"}, "test");
		// Only the item that was not removed remains.
		assertArrayEquals(new String[] {"b.example/.*"}, peer.getBlacklistsContents(true).get("test"));
		assertEquals(Arrays.asList("dht", "search"), peer.getBlacklistAttributes("test"));
		assertFalse(peer.isBlacklistShared("test"));
		// The url.default.black list in the served data stays shared, and it is the only list left
		// once "test" is removed.
		assertTrue(peer.isBlacklistShared("url.default.black"));
		try {
			// A second addBlacklist with a taken name throws PBlacklistExistsEx naming that list.
			peer.addBlacklist("test", false, new String[0]);
			fail();
		} catch (PBlacklistExistsEx e) {
			assertEquals("test", e.getBlacklistName());
		}
		peer.removeBlacklist("test");
		assertEquals(Arrays.asList("url.default.black"), new ArrayList<String>(peer.getBlacklistsContents(true).keySet()));
	}

	@Test
	public void bookmarks() throws Exception {
		final Bookmark b = peer.addBookmark("Title", "Text", "http://a.example/", new String[] {"x", "y"}, true);
		// The new bookmark is identified by a 12-character URL hash.
		assertEquals(12, b.getUrlHash().length());
		// Null description and URL leave the old values in place, so the hash and the description
		// "Text" survive the edit.
		final Bookmark edited = peer.editBookmark(b, "Title 2", null, null, new String[] {"x", "z"}, true);
		assertEquals(b.getUrlHash(), edited.getUrlHash());
		final ArrayList<Bookmark> tagged = peer.getBookmarksFrom("z");
		assertEquals(1, tagged.size());
		assertEquals("Title 2", tagged.get(0).getTitle());
		assertEquals("Text", tagged.get(0).getDescription());
		// After the edit the tags are x and z; renaming x to w leaves one bookmark under w and
		// none under x.
		peer.renameTag("x", "w");
		assertEquals(Integer.valueOf(1), peer.getBookmarkTags().get("w"));
		assertEquals(null, peer.getBookmarkTags().get("x"));
		// Deletion is by URL; a listed URL with no bookmark is accepted alongside the real one,
		// and the bookmark list ends up empty.
		peer.deleteBookmarks(new String[] {"http://a.example/", "http://www.example.org/"});
		assertEquals(0, peer.getBookmarksAll().size());
	}

	@Test
	public void messages() throws Exception {
		peer.sendMessage("kPeerTwo0002", "Hi", "Body text");
		final ArrayList<Message> all = peer.getMessagesAll();
		// One message already exists, so the sent one is second; its recipient shows the name
		// peertwo, and its sender hash is the connected peer's own.
		assertEquals(2, all.size());
		assertEquals("Hi", all.get(1).getSubject());
		assertEquals("peertwo", all.get(1).getRecipientName());
		assertEquals("sTaNdInPeEr1", all.get(1).getSenderHash());
		try {
			// A hash of no known peer makes sending fail with a RemoteException.
			peer.sendMessage("zzzzzzzzzzzz", "Hi", "nobody");
			fail();
		} catch (RemoteException e) {
			// unknown recipient
		}
		// The two messages have the ids "1" and "2"; deleting one singly and one in a batch
		// empties the box.
		peer.deleteMessage("1");
		peer.deleteMessages(new String[] {"2"});
		assertEquals(0, peer.getMessagesAll().size());
	}

	@Test
	public void urlInfoOfALocalFile() throws Exception {
		final File page = File.createTempFile("page", ".html");
		Files.write(page.toPath(), "<html><title>The Page</title>\n<body>Hello big world</body></html>".getBytes("UTF-8"));
		final String url = page.toURI().toURL().toString();
		// HTML_NORMAL gives the page title as description and the source lines as sentences, split
		// at the newline; the five words are The, Page, Hello, big and world.
		final UrlInfo html = peer.getUrlInfo(url, UrlInfo.HTML_NORMAL);
		assertEquals("The Page", html.getDescription());
		assertEquals(5, html.getWordCount());
		assertEquals(Arrays.asList("<html><title>The Page</title>", "<body>Hello big world</body></html>"), html.getSentences());
		// Without a mode, the sentences are the single words of the page's text.
		final UrlInfo words = peer.getUrlInfo(url);
		assertEquals(Arrays.asList("The", "Page", "Hello", "big", "world"), words.getSentences());
		assertEquals(200, words.getStatusCode());
	}

	@Test
	public void shareUploadListCommentDelete() throws Exception {
		final File docs = new File(Files.createTempDirectory("upload").toFile(), "docs");
		docs.mkdir();
		Files.write(new File(docs, "a.txt").toPath(), "some text".getBytes("UTF-8"));
		Files.write(new File(docs, "b.bin").toPath(), new byte[] {0, 1, 2, (byte) 0xff});
		// Uploads a folder named docs holding a 9-byte text file and a 4-byte binary file; join
		// waits at most 20 seconds for the upload thread.
		final Peer.UploadThread upload = peer.uploadShareFile(docs, "", "", false);
		upload.join(20000);
		assertEquals(2, upload.getUploadedFileCount());

		TreeSet<ShareElement> list = peer.getShareDirList("docs");
		assertEquals(2, list.size());
		// a.txt comes first in the set, and its size is the 9 bytes of "some text".
		assertEquals("a.txt", list.first().getName());
		assertEquals(9L, ((ShareFile) list.first()).getSize());

		peer.editShareFileComment("docs/a.txt", "my comment", true);
		assertEquals("my comment", ((ShareFile) peer.getShareDirList("docs").first()).getComment());
		try {
			// Commenting a file that cannot be indexed throws UnableToIndexFileException carrying
			// the share path.
			peer.editShareFileComment("docs/b.bin", "binary", true);
			fail();
		} catch (UnableToIndexFileException e) {
			assertEquals("docs/b.bin", e.getFilePath());
		}
		peer.deleteShareFile("docs", "a.txt");
		list = peer.getShareDirList("docs");
		assertEquals(1, list.size());
		assertEquals("b.bin", list.first().getName());
	}
}
