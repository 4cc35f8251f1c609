package com.jalrator.yjstar.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤：init 从 assets/sensitive_words.txt（每行一个词）构建字典树，isContains 判断文本中是否含有其中任一词。
 */
public class WordFilter {

    private static final String WORDS_FILE = "sensitive_words.txt";

    private static final class Node {
        final Map<Character, Node> children = new HashMap<>();
        boolean end;
    }

    private static Node root = new Node();
    private static boolean loaded;

    /**
     * 敏感词初始化字典树（只加载一次）
     */
    public static synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        Node newRoot = new Node();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(WORDS_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                addWord(newRoot, line.trim());
            }
        } catch (IOException e) {
            return;
        }
        root = newRoot;
        loaded = true;
    }

    private static void addWord(Node root, String word) {
        if (TextUtils.isEmpty(word) || word.startsWith("#")) {
            return;
        }
        Node node = root;
        for (int i = 0; i < word.length(); i++) {
            char c = Character.toLowerCase(word.charAt(i));
            Node next = node.children.get(c);
            if (next == null) {
                next = new Node();
                node.children.put(c, next);
            }
            node = next;
        }
        node.end = true;
    }

    /**
     * 文本是否包含敏感词（不区分大小写）
     */
    public static synchronized boolean isContains(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int start = 0; start < text.length(); start++) {
            Node node = root;
            for (int i = start; i < text.length(); i++) {
                node = node.children.get(Character.toLowerCase(text.charAt(i)));
                if (node == null) {
                    break;
                }
                if (node.end) {
                    return true;
                }
            }
        }
        return false;
    }
}
