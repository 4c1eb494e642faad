// In-memory state of the backend stand-in: articles, comments, likes, logins and per-device
// interest weights, seeded from backend/articles.json and rendered as the JSON the app's beans read.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** The feed tab that shows every category. */
    static final String RECOMMEND = "recommend";

    /** Page size the app asks for when it lists comments; used for the list sent back after a post. */
    static final int COMMENT_PAGE_SIZE = 10;

    private static final String DATA_RESOURCE = "backend/articles.json";
    private static final int AVATAR_SIZE = 96;

    static final class Author {
        final String name;
        final String avatar;

        Author(String name, String avatar) {
            this.name = name;
            this.avatar = avatar;
        }
    }

    static final class Image {
        final String type;
        final String url;
        final String thumbnail;
        final int width;
        final int height;

        Image(String type, String url, String thumbnail, int width, int height) {
            this.type = type;
            this.url = url;
            this.thumbnail = thumbnail;
            this.width = width;
            this.height = height;
        }
    }

    static final class Article {
        String id;
        String category;
        Author author;
        String text;
        Image image;
        long time;
        List<String> tags;
        long view;
        long like;
        long dislike;
    }

    static final class Comment {
        String id;
        String articleId;
        String parentId;
        Author author;
        long time;
        String text;
        Image image;
        long like;
        long dislike;
    }

    /** A result the HTTP layer turns into an error status with a short text body. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Image NO_IMAGE = new Image("", "", "", 0, 0);
    private static final Author ANONYMOUS = new Author("Anonymous", "media/avatar_anonymous.jpg");

    private final Media media;
    private final Map<String, Article> articles = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    /** server token -> author of the logged-in user */
    private final Map<String, Author> sessions = new HashMap<>();
    /** "type:external token" -> author, so logging in again with the same account keeps the author */
    private final Map<String, Author> accounts = new HashMap<>();
    /** device id -> kind ("authors", "tags", "categories") -> key -> weight */
    private final Map<String, Map<String, Map<String, Integer>>> interests = new HashMap<>();
    private int commentSeq;
    private long lastTime;

    Store(Media media) {
        this.media = media;
        media.register(ANONYMOUS.avatar, AVATAR_SIZE, AVATAR_SIZE);
        load();
    }

    // ---------------------------------------------------------------- seeding

    private void load() {
        JSONObject data = JSON.parseObject(readResource());
        long now = System.currentTimeMillis() / 1000;
        lastTime = now;
        for (Object o : data.getJSONArray("articles")) {
            JSONObject j = (JSONObject) o;
            Article a = new Article();
            a.id = j.getString("id");
            a.category = j.getString("category");
            a.author = author(j.getJSONObject("author"));
            a.text = j.getString("text");
            a.image = image(j.getJSONObject("image"), true);
            a.time = now - j.getLongValue("minutesAgo") * 60;
            a.tags = j.getJSONArray("tags").toJavaList(String.class);
            JSONObject count = j.getJSONObject("count");
            a.view = count.getLongValue("view");
            a.like = count.getLongValue("like");
            a.dislike = count.getLongValue("dislike");
            articles.put(a.id, a);
        }
        for (Object o : data.getJSONArray("comments")) {
            JSONObject j = (JSONObject) o;
            Comment c = new Comment();
            c.id = j.getString("id");
            c.parentId = text(j, "parentId");
            c.articleId = c.parentId.isEmpty() ? j.getString("articleId") : comments.get(c.parentId).articleId;
            c.author = author(j.getJSONObject("author"));
            c.time = now - j.getLongValue("minutesAgo") * 60;
            c.text = j.getString("text");
            c.image = j.containsKey("image") ? image(j.getJSONObject("image"), true) : NO_IMAGE;
            c.like = j.getLongValue("like");
            comments.put(c.id, c);
        }
    }

    private static String readResource() {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException(DATA_RESOURCE + " is not on the class path");
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = s.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_RESOURCE, e);
        }
    }

    private Author author(JSONObject j) {
        Author a = new Author(j.getString("name"), j.getString("avatar"));
        media.register(a.avatar, AVATAR_SIZE, AVATAR_SIZE);
        return a;
    }

    /**
     * Seeded images are served from media/ (thumbnails at a quarter of the full size); an image
     * sent with a comment is kept as given.
     */
    private Image image(JSONObject j, boolean serve) {
        Image i = new Image(text(j, "type"), text(j, "url"), text(j, "thumbnail"),
                j.getIntValue("width"), j.getIntValue("height"));
        if (serve) {
            media.register(i.url, i.width, i.height);
            media.register(i.thumbnail, Math.max(1, i.width / 4), Math.max(1, i.height / 4));
        }
        return i;
    }

    private static String text(JSONObject j, String key) {
        return j.getString(key) == null ? "" : j.getString(key);
    }

    // ---------------------------------------------------------------- queries

    /** GET article/find: newest first; "recommend" lists every category. */
    synchronized JSONArray findArticles(String category, int page, int limit, String base) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles.values()) {
            if (RECOMMEND.equalsIgnoreCase(category) || a.category.equalsIgnoreCase(category)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Article a) -> a.time).reversed());
        JSONArray out = new JSONArray();
        for (Article a : page(list, page, limit)) {
            out.add(articleJson(a, base));
        }
        return out;
    }

    /** GET comment/find: top-level comments of an article, newest first. */
    synchronized JSONArray findComments(String articleId, int page, int limit, String base) {
        if (!articles.containsKey(articleId)) {
            throw new Failure(404, "no such article: " + articleId);
        }
        return commentsJson(page(topLevel(articleId), page, limit), base);
    }

    /** GET comment/findChild: replies of a comment, newest first. */
    synchronized JSONArray findChildren(String parentId, int page, int limit, String base) {
        if (!comments.containsKey(parentId)) {
            throw new Failure(404, "no such comment: " + parentId);
        }
        return commentsJson(page(replies(parentId), page, limit), base);
    }

    // ---------------------------------------------------------------- updates

    /**
     * POST comment/commit. Stores a top-level comment (empty parentId) or a reply, and answers
     * CommitCommentStatus {displayMessage, comments, count} with the refreshed first page of that list.
     */
    synchronized JSONObject commitComment(JSONObject body, String config, String base) {
        String text = body.getString("text");
        if (text == null || text.trim().isEmpty()) {
            throw new Failure(400, "comment text is empty");
        }
        String parentId = text(body, "parentId");
        String articleId = text(body, "articleId");
        Comment parent = null;
        if (!parentId.isEmpty()) {
            parent = comments.get(parentId);
            if (parent == null) {
                throw new Failure(404, "no such comment: " + parentId);
            }
            if (articleId.isEmpty()) {
                articleId = parent.articleId;
            }
        }
        if (!articles.containsKey(articleId)) {
            throw new Failure(404, "no such article: " + articleId);
        }

        Comment c = new Comment();
        do {
            c.id = "c" + (++commentSeq);
        } while (comments.containsKey(c.id));
        c.articleId = articleId;
        c.parentId = parentId;
        c.author = authorFor(config);
        c.time = nextTime();
        c.text = text;
        JSONObject img = body.getJSONObject("image");
        c.image = img == null || img.getString("url") == null ? NO_IMAGE : image(img, false);
        comments.put(c.id, c);

        JSONObject status = new JSONObject(true);
        if (parent == null) {
            Article a = articles.get(articleId);
            status.put("displayMessage", "Comment posted");
            status.put("comments", commentsJson(page(topLevel(articleId), 0, COMMENT_PAGE_SIZE), base));
            status.put("count", count(a.view, a.like, a.dislike, topLevel(articleId).size()));
        } else {
            status.put("displayMessage", "Reply posted");
            status.put("comments", commentsJson(page(replies(parentId), 0, COMMENT_PAGE_SIZE), base));
            status.put("count", count(0, parent.like, parent.dislike, replies(parentId).size()));
        }
        return status;
    }

    /** Times are in seconds; two posts in the same second still sort newest first. */
    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return lastTime;
    }

    /**
     * POST count/commit: adds the like/dislike deltas to known articles and comments, and adds the
     * interest weights to the sending device's record.
     */
    synchronized void commitCount(JSONObject body, String config) {
        JSONObject articleLike = body.getJSONObject("articleLike");
        if (articleLike != null) {
            for (Map.Entry<String, Object> e : articleLike.entrySet()) {
                Article a = articles.get(e.getKey());
                if (a != null && e.getValue() instanceof JSONObject) {
                    a.like += ((JSONObject) e.getValue()).getLongValue("like");
                    a.dislike += ((JSONObject) e.getValue()).getLongValue("dislike");
                }
            }
        }
        JSONObject commentLike = body.getJSONObject("commentLike");
        if (commentLike != null) {
            for (Map.Entry<String, Object> e : commentLike.entrySet()) {
                Comment c = comments.get(e.getKey());
                if (c != null && e.getValue() instanceof JSONObject) {
                    c.like += ((JSONObject) e.getValue()).getLongValue("like");
                    c.dislike += ((JSONObject) e.getValue()).getLongValue("dislike");
                }
            }
        }
        JSONObject interest = body.getJSONObject("interest");
        if (interest != null) {
            Map<String, Map<String, Integer>> record = interestOf(device(config));
            for (String kind : record.keySet()) {
                JSONObject weights = interest.getJSONObject(kind);
                if (weights == null) {
                    continue;
                }
                Map<String, Integer> target = record.get(kind);
                for (String key : weights.keySet()) {
                    target.merge(key, weights.getIntValue(key), Integer::sum);
                }
            }
        }
    }

    /**
     * POST user/login: answers UserInfo {token, deviceId, author, interest}. The same type and
     * external token always map to the same author; every login gets a new server token.
     */
    synchronized JSONObject login(JSONObject body, String config, String base) {
        String token = body.getString("token");
        if (token == null || token.trim().isEmpty()) {
            throw new Failure(401, "missing login token");
        }
        String type = text(body, "type");
        Author author = accounts.get(type + ":" + token);
        if (author == null) {
            int n = accounts.size() + 1;
            author = new Author("User " + n, "media/avatar_user" + n + ".jpg");
            media.register(author.avatar, AVATAR_SIZE, AVATAR_SIZE);
            accounts.put(type + ":" + token, author);
        }
        String serverToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(serverToken, author);

        String device = device(config);
        JSONObject info = new JSONObject(true);
        info.put("token", serverToken);
        info.put("deviceId", device);
        info.put("author", authorJson(author, base));
        JSONObject interest = new JSONObject(true);
        for (Map.Entry<String, Map<String, Integer>> e : interestOf(device).entrySet()) {
            interest.put(e.getKey(), new JSONObject(new LinkedHashMap<String, Object>(e.getValue())));
        }
        info.put("interest", interest);
        return info;
    }

    // ---------------------------------------------------------------- helpers

    /** The "config" header is "<androidId>&<token>". */
    private static String device(String config) {
        if (config == null) {
            return "";
        }
        int amp = config.indexOf('&');
        return amp < 0 ? config : config.substring(0, amp);
    }

    private Author authorFor(String config) {
        if (config == null || config.indexOf('&') < 0) {
            return ANONYMOUS;
        }
        Author a = sessions.get(config.substring(config.indexOf('&') + 1));
        return a == null ? ANONYMOUS : a;
    }

    private Map<String, Map<String, Integer>> interestOf(String device) {
        Map<String, Map<String, Integer>> record = interests.get(device);
        if (record == null) {
            record = new LinkedHashMap<>();
            record.put("authors", new LinkedHashMap<>());
            record.put("tags", new LinkedHashMap<>());
            record.put("categories", new LinkedHashMap<>());
            interests.put(device, record);
        }
        return record;
    }

    private List<Comment> topLevel(String articleId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.parentId.isEmpty() && c.articleId.equals(articleId)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        return list;
    }

    private List<Comment> replies(String parentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.parentId.equals(parentId)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        return list;
    }

    /** Page numbers start at 0; a page past the end is empty. */
    private static <T> List<T> page(List<T> all, int page, int limit) {
        long from = (long) page * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + limit));
    }

    /** Paths in the data are relative to the server; a full URL (sent by a client) stays as is. */
    private static String absolute(String base, String path) {
        return path.isEmpty() || path.contains("://") ? path : base + path;
    }

    private static JSONObject authorJson(Author a, String base) {
        JSONObject j = new JSONObject(true);
        j.put("name", a.name);
        j.put("avatar", absolute(base, a.avatar));
        return j;
    }

    private static JSONObject imageJson(Image i, String base) {
        JSONObject j = new JSONObject(true);
        j.put("type", i.type);
        j.put("url", absolute(base, i.url));
        j.put("thumbnail", absolute(base, i.thumbnail));
        j.put("width", i.width);
        j.put("height", i.height);
        return j;
    }

    private static JSONObject count(long view, long like, long dislike, long children) {
        JSONObject j = new JSONObject(true);
        j.put("view", view);
        j.put("like", like);
        j.put("dislike", dislike);
        j.put("children", children);
        j.put("liked", false);
        j.put("disliked", false);
        return j;
    }

    private JSONObject articleJson(Article a, String base) {
        JSONObject j = new JSONObject(true);
        j.put("id", a.id);
        j.put("category", a.category);
        j.put("author", authorJson(a.author, base));
        j.put("count", count(a.view, a.like, a.dislike, topLevel(a.id).size()));
        j.put("text", a.text);
        j.put("image", imageJson(a.image, base));
        j.put("time", a.time);
        j.put("tags", new JSONArray(new ArrayList<Object>(a.tags)));
        return j;
    }

    private JSONArray commentsJson(List<Comment> list, String base) {
        JSONArray out = new JSONArray();
        for (Comment c : list) {
            out.add(commentJson(c, base));
        }
        return out;
    }

    /** Each comment carries its reply count and its first two replies. */
    private JSONObject commentJson(Comment c, String base) {
        List<Comment> replies = replies(c.id);
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("articleId", c.articleId);
        j.put("parentId", c.parentId);
        j.put("author", authorJson(c.author, base));
        j.put("time", c.time);
        j.put("text", c.text);
        j.put("image", imageJson(c.image, base));
        j.put("count", count(0, c.like, c.dislike, replies.size()));
        j.put("children", commentsJson(page(replies, 0, 2), base));
        return j;
    }
}
