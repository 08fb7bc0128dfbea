/*
 * Generates values/public.xml for aapt from a compiled R.java and one or more res folders. main
 * reads the name-to-id maps per type from R.java through readR. It then walks each res folder with
 * scanRes, which collects every resource name per type into a sorted map and gathers ids that
 * appear as "@+id/" in XML files outside values folders. scanValues and scanAttr add the names
 * declared in values files and record declared ids in the shared static declaredIds set, which
 * main subtracts only after all scanning is done. Names that R.java knows keep their id; other
 * names count up past the highest id of their type, or start a fresh type byte above every type
 * byte R.java uses.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run before aapt: writes values/public.xml so that every resource found in the res
 * folders gets exactly the id that the committed R.java gives it. Resources that R.java lacks are
 * pinned above its range, so they can never take an id that R.java gives another name. Ids that
 * only come from "@+id/" in files are declared as well, as aapt needs them declared to pin them.
 *
 * Usage: java PublicXml.java R.java outDir resDir...
 */
public class PublicXml {

	public static void main(String[] args) throws Exception {
		Map<String, Map<String, Integer>> rIds = readR(new File(args[0]));
		Map<String, TreeSet<String>> found = new TreeMap<>();
		TreeSet<String> newIds = new TreeSet<>();
		// Index 0 is R.java and index 1 is the output folder, so res folders start at index 2.
		for (int i = 2; i < args.length; i++) {
			scanRes(new File(args[i]), found, newIds);
		}
		// Ids declared in values files or as attr values are removed, so only ids seen solely
		// through "@+id/" get an item declaration; this relies on declaredIds being complete,
		// which holds only after every folder is scanned.
		newIds.removeAll(declaredIds);

		// The type byte is bits 16 to 23 of an id, e.g. 0x7f050012 gives 0x05; maxType ends as the
		// largest byte R.java uses.
		int maxType = 0;
		for (Map<String, Integer> ids : rIds.values()) {
			for (int id : ids.values()) {
				maxType = Math.max(maxType, (id >> 16) & 0xff);
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String id : newIds) {
			out.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
		}
		for (Map.Entry<String, TreeSet<String>> type : found.entrySet()) {
			// A type that R.java lacks gets an empty map, so every name in it counts as new.
			Map<String, Integer> known = rIds.getOrDefault(type.getKey(), new LinkedHashMap<>());
			int next;
			if (known.isEmpty()) {
				// Each type missing from R.java claims the next type byte, e.g. maxType 0x0b gives
				// a first id of 0x7f0c0000, and the pre-increment leaves 0x0c taken so the next
				// new type gets 0x0d.
				next = 0x7f000000 | (++maxType << 16);
			} else {
				// The map is non-empty here, so get() has a value; e.g. a highest id of 0x7f020010
				// makes the first new name 0x7f020011.
				next = known.values().stream().max(Integer::compare).get() + 1;
			}
			// TreeSet order is alphabetical, so new names receive ids in name order and the same
			// inputs give the same file.
			for (String name : type.getValue()) {
				Integer id = known.get(name);
				if (id == null) {
					id = next++;
				}
				out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type.getKey(), name, id));
			}
		}
		out.append("</resources>\n");
		File values = new File(args[1], "values");
		values.mkdirs();
		try (PrintWriter w = new PrintWriter(new File(values, "public.xml"), "UTF-8")) {
			w.print(out);
		}
	}

	/**
	 * Static, so it gathers across every res folder in one run.
	 */
	private static final TreeSet<String> declaredIds = new TreeSet<>();

	/**
	 * Scans R.java line by line: a "static final class X" line opens the map for type X, and each
	 * following "static final int name = digits;" line goes into it. styleable sets current to
	 * null, so its ints, which are attr indices rather than ids, are skipped until the next class
	 * line. Only decimal literals match the pattern.
	 */
	static Map<String, Map<String, Integer>> readR(File rJava) throws Exception {
		Map<String, Map<String, Integer>> map = new LinkedHashMap<>();
		Pattern cls = Pattern.compile("static final class (\\w+)");
		Pattern field = Pattern.compile("static final int (\\w+) = (\\d+);");
		Map<String, Integer> current = null;
		for (String line : Files.readAllLines(rJava.toPath(), StandardCharsets.UTF_8)) {
			Matcher c = cls.matcher(line);
			if (c.find()) {
				current = c.group(1).equals("styleable") ? null : new LinkedHashMap<>();
				if (current != null) {
					map.put(c.group(1), current);
				}
				continue;
			}
			Matcher f = field.matcher(line);
			if (current != null && f.find()) {
				current.put(f.group(1), Integer.parseInt(f.group(2)));
			}
		}
		return map;
	}

	static void add(Map<String, TreeSet<String>> found, String type, String name) {
		found.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
	}

	/**
	 * The folder name up to its first '-' is the type, so drawable and drawable-hdpi share
	 * "drawable". A res path that isn't a readable folder gives null from listFiles and is
	 * skipped.
	 */
	static void scanRes(File res, Map<String, TreeSet<String>> found, TreeSet<String> newIds) throws Exception {
		File[] dirs = res.listFiles(File::isDirectory);
		if (dirs == null) {
			return;
		}
		Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
		for (File dir : dirs) {
			String type = dir.getName().split("-")[0];
			for (File file : dir.listFiles()) {
				if (type.equals("values")) {
					scanValues(file, found);
					continue;
				}
				String name = file.getName();
				// The name before the first dot is the resource name, e.g. icon.9.png gives
				// "icon".
				add(found, type, name.substring(0, name.indexOf('.')));
				if (name.endsWith(".xml")) {
					// Any "@+id/name" text in the file counts, wherever it appears.
					Matcher m = plusId.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					while (m.find()) {
						add(found, "id", m.group(1));
						newIds.add(m.group(1));
					}
				}
			}
		}
	}

	/**
	 * Each top-level element adds its name attribute under its tag, except that public and
	 * eat-comment add nothing, item uses its type attribute, both array tags count as "array", and
	 * attrs go through scanAttr.
	 */
	static void scanValues(File file, Map<String, TreeSet<String>> found) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Element e : children(root)) {
			String tag = e.getTagName();
			String name = e.getAttribute("name");
			switch (tag) {
			case "public":
			case "eat-comment":
				break;
			case "declare-styleable":
				for (Element attr : children(e)) {
					scanAttr(attr, found);
				}
				break;
			case "attr":
				scanAttr(e, found);
				break;
			case "item":
				add(found, e.getAttribute("type"), name);
				if (e.getAttribute("type").equals("id")) {
					declaredIds.add(name);
				}
				break;
			case "string-array":
			case "integer-array":
				add(found, "array", name);
				break;
			default:
				add(found, tag, name);
			}
		}
	}

	/**
	 * Names starting with "android:" belong to the platform and get no entry; each child of an
	 * attr (its enum or flag values) becomes an id that counts as declared.
	 */
	static void scanAttr(Element attr, Map<String, TreeSet<String>> found) {
		if (attr.getAttribute("name").startsWith("android:")) {
			return;
		}
		add(found, "attr", attr.getAttribute("name"));
		for (Element value : children(attr)) {
			add(found, "id", value.getAttribute("name"));
			declaredIds.add(value.getAttribute("name"));
		}
	}

	/**
	 * getChildNodes also returns text, whitespace and comment nodes, which this drops.
	 */
	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}
}
