/*
 * Converts Arabic-script text into contextual presentation forms. For each character it looks up a
 * table entry and picks a form from whether the characters on either side join to it. It also
 * tests membership in a small fixed set of combining marks and maps bracket-like characters to
 * their mirrored partners. shape must call initEntries before anything else, because initEntries
 * fills the shared static list that findEntry scans for the current character and for every
 * look-ahead step. The mirror table is a separate static Hashtable that mirrorOf builds on its
 * first call, and isCombiningMark reads only its own fixed array, so neither of those two methods
 * depends on the entries list.
 */
package ir.evriren.arabic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * شکل دهندهٔ نوشتار عربی
 *
 */
public final class ArabicShaper {

	/**
	 * Shared table of Token objects, null until initEntries runs and never replaced afterwards.
	 * findEntry scans it front to back, so both its contents and their order decide every result
	 * shape produces. Raw List, so each element is cast to Token on read.
	 */
	private static List          entries;
	private static Boolean       flagA         = null;
	private static Boolean       flagB         = null;
	/**
	 * Raw Hashtable from a character to its mirrored partner. mirrorOf fills it on its first call
	 * and only reads it on later calls. Characters that are not keys come back from mirrorOf
	 * unchanged.
	 */
	private static Hashtable     mirrors;
	/**
	 * Fixed set of eight characters tested by isCombiningMark. Each of the eight is also
	 * registered with TokenType.T in initEntries, but isCombiningMark reads only this array.
	 * Adding a mark here does not change how shape treats it, and adding one to the table does not
	 * change isCombiningMark.
	 */
	private static Character[]   combiningMarks = { '\u06E3', '\u06EA', '\u06ED',
	'\u064D', '\u0650', '\u0655', '\u0656', '\u065C' };

	/**
	 * Linear search that returns the first Token whose base character, or any of its four stored
	 * forms, equals ch, and null when none does. Because the stored forms are matched as well,
	 * input that already holds presentation forms maps back to the same Token and is reshaped from
	 * its context. The method requires entries to be filled; shape ensures this by calling
	 * initEntries first. Each call costs a pass over the table in the worst case.
	 */
	private static Token findEntry(char ch) {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			Token t = (Token) i.next();
			if (t.getCharacter() == ch || t.getIsolated() == ch || t.getFinal() == ch
					|| t.getInitial() == ch || t.getMedial() == ch)
				return t;
		}
		// A null result tells shape that ch is not in the table. As the current character it is
		// copied as is and clears prev; in the look-ahead it ends the scan with next false.
		return null;
	}

	/**
	 * Replaces Arabic letters with their contextual presentation forms.
	 * @param s
	 * @return the arabic representation of the string
	 */
	public static String shape(String s) {
		// This call must come before any findEntry call, because findEntry iterates entries
		// without a null check. After the first call it only takes the class lock and finds the
		// list already built.
		initEntries();
		// Each input character appends exactly one getter result or the character itself, and
		// nothing is appended outside the loop. An empty s therefore returns an empty string, and
		// a null s fails at s.length().
		String ans = "";
		// prev records whether the last shaped character accepts a join from the character that
		// follows. It starts false, so the first letter of s never takes its final or medial form.
		boolean prev = false;

		// Each pass first computes next by looking ahead, then picks the current character's
		// output from prev and next, then updates prev for the following pass.
		for (int i = 0; i < s.length(); i++) {
			// look ahead past transparent marks to see whether the next letter joins
			boolean next = false;
			// The scan runs rightward from i+1. A T entry matches none of the tests below, so the
			// loop steps past it, and marks between two letters do not break the join. An L or U
			// entry, or a character the table lacks, stops the scan with next false. A C, D or R
			// entry stops it with next true. Running off the end leaves next false, so a final
			// letter followed only by marks still takes a non-joining form.
			for (int j = i + 1; j < s.length(); j++) {
				// Every look-ahead step calls findEntry again. Each output character can therefore
				// cost several table scans, and a long run of T marks lengthens the look-ahead.
				Token t = findEntry(s.charAt(j));
				if (t != null) {
					// L and U entries as the following character both report no join, so the
					// current letter ends its run here.
					if (t.getType() == TokenType.L) {
						next = false;
						break;
					}
					if (t.getType() == TokenType.U) {
						next = false;
						break;
					}
					// C, D and R entries all count as a following character that accepts a join.
					// Only the type of the first non-T character matters, not its form.
					if (t.getType() == TokenType.C) {
						next = true;
						break;
					}
					if (t.getType() == TokenType.D) {
						next = true;
						break;
					}
					if (t.getType() == TokenType.R) {
						next = true;
						break;
					}
				} else {
					// A character findEntry does not find ends the run the same way an L or U
					// entry does.
					next = false;
					break;
				}
			}

			// next has already been computed even when c turns out to be missing from the table;
			// in that case the else branch below ignores it.
			char c = s.charAt(i);
			Token t = findEntry(c);
			// Only characters found in the table reach the switch. Each case appends one
			// character, and the type alone decides which getter supplies it.
			if (t != null)
				switch (t.getType()) {
				// U entries are copied as their base character and clear prev. The following
				// letter then starts as if at the beginning of a word, whatever sits before the U
				// entry.
				case U:
					ans += t.getCharacter();
					prev = false;
					break;
				// C entries are copied unchanged but set prev. A D letter right after one
				// therefore takes its medial or final form instead of initial or isolated.
				case C:
					ans += t.getCharacter();
					prev = true;
					break;
				// L entries consult next only, never prev. They take the initial form and set prev
				// when a joining character follows, and otherwise take the isolated form and clear
				// prev.
				case L:
					if (!next) {
						ans += t.getIsolated();
						prev = false;
					} else {
						ans += t.getInitial();
						prev = true;
					}
					break;
				// D entries use both neighbours. Worked example with three D letters in a row: the
				// first sees prev false and next true and takes the initial form. The second sees
				// prev true and next true and takes medial. The third sees prev true but next
				// false at the end of s and takes final. A single D letter between spaces sees
				// both false and takes isolated.
				case D:
					if (prev && next) {
						ans += t.getMedial();
						prev = true;
					} else if (prev && !next) {
						// A final form ends the run, so prev is cleared even though this letter
						// joined to the one before it.
						ans += t.getFinal();
						prev = false;
					} else if (!prev && next) {
						ans += t.getInitial();
						prev = true;
					} else {
						ans += t.getIsolated();
						prev = false;
					}
					break;
				// R entries pick isolated or final from prev alone and clear prev in both
				// branches. Example: a D letter, then an R letter, then a D letter give initial,
				// final, then initial or isolated for the last one, even though next was true
				// while the R letter was shaped.
				case R:
					if (!prev) {
						ans += t.getIsolated();
						prev = false;
					} else {
						ans += t.getFinal();
						prev = false;
					}
					break;
				// T entries copy their base character and leave prev untouched. This matches the
				// look-ahead, which also skips T entries, so in letter, mark, letter both letters
				// join across the mark.
				case T:
					ans += t.getCharacter();
					break;
				}
			else {
				// Characters outside the table pass through unchanged and clear prev, so a space
				// or a Latin letter splits words for joining.
				ans += c;
				prev = false;
			}
		}
		// The result keeps the input's character order; nothing here reorders text or applies
		// mirrorOf.
		return ans;
	}

	/**
	 * Fills the table only while entries is null, so later calls reuse the same list. Because
	 * findEntry returns the first match, the order of entries decides the result when a character
	 * appears in more than one entry. Synchronized, so a second thread waits for a full table.
	 */
	private static synchronized void initEntries() {
		if (entries == null) {
			entries = new ArrayList();
			// Entries built from five characters come first. findEntry compares ch against all
			// five values of each Token, so a character that appears in any position here is
			// claimed by that entry before any later one is checked.
			entries.add(new Token('\u0620', '\u0620', '\u0620', '\u0620',
								 '\u0620'));
			entries.add(new Token('\u0626', '\uFE89', '\uFE8A', '\uFE8B',
								 '\uFE8C'));
			entries.add(new Token('\u0628', '\uFE8F', '\uFE90', '\uFE91',
								 '\uFE92'));
			entries.add(new Token('\u062A', '\uFE95', '\uFE96', '\uFE97',
								 '\uFE98'));
			entries.add(new Token('\u062B', '\uFE99', '\uFE9A', '\uFE9B',
								 '\uFE9C'));
			entries.add(new Token('\u062C', '\uFE9D', '\uFE9E', '\uFE9F',
								 '\uFEA0'));
			entries.add(new Token('\u062D', '\uFEA1', '\uFEA2', '\uFEA3',
								 '\uFEA4'));
			entries.add(new Token('\u062E', '\uFEA5', '\uFEA6', '\uFEA7',
								 '\uFEA8'));
			entries.add(new Token('\u0633', '\uFEB1', '\uFEB2', '\uFEB3',
								 '\uFEB4'));
			entries.add(new Token('\u0634', '\uFEB5', '\uFEB6', '\uFEB7',
								 '\uFEB8'));
			entries.add(new Token('\u0635', '\uFEB9', '\uFEBA', '\uFEBB',
								 '\uFEBC'));
			entries.add(new Token('\u0636', '\uFEBD', '\uFEBE', '\uFEBF',
								 '\uFEC0'));
			entries.add(new Token('\u0637', '\uFEC1', '\uFEC2', '\uFEC3',
								 '\uFEC4'));
			entries.add(new Token('\u0638', '\uFEC5', '\uFEC6', '\uFEC7',
								 '\uFEC8'));
			entries.add(new Token('\u0639', '\uFEC9', '\uFECA', '\uFECB',
								 '\uFECC'));
			entries.add(new Token('\u063A', '\uFECD', '\uFECE', '\uFECF',
								 '\uFED0'));
			entries.add(new Token('\u063B', '\u063B', '\u063B', '\u063B',
								 '\u063B'));
			entries.add(new Token('\u063C', '\u063C', '\u063C', '\u063C',
								 '\u063C'));
			entries.add(new Token('\u063D', '\u063D', '\u063D', '\u063D',
								 '\u063D'));
			entries.add(new Token('\u063E', '\u063E', '\u063E', '\u063E',
								 '\u063E'));
			entries.add(new Token('\u063F', '\u063F', '\u063F', '\u063F',
								 '\u063F'));
			entries.add(new Token('\u0641', '\uFED1', '\uFED2', '\uFED3',
								 '\uFED4'));
			entries.add(new Token('\u0642', '\uFED5', '\uFED6', '\uFED7',
								 '\uFED8'));
			entries.add(new Token('\u0643', '\uFED9', '\uFEDA', '\uFEDB',
								 '\uFEDC'));
			entries.add(new Token('\u0644', '\uFEDD', '\uFEDE', '\uFEDF',
								 '\uFEE0'));
			entries.add(new Token('\u0645', '\uFEE1', '\uFEE2', '\uFEE3',
								 '\uFEE4'));
			entries.add(new Token('\u0646', '\uFEE5', '\uFEE6', '\uFEE7',
								 '\uFEE8'));
			entries.add(new Token('\u0647', '\uFEE9', '\uFEEA', '\uFEEB',
								 '\uFEEC'));
			entries.add(new Token('\u0649', '\uFEEF', '\uFEF0', '\0', '\0'));
			entries.add(new Token('\u064A', '\uFEF1', '\uFEF2', '\uFEF3',
								 '\uFEF4'));
			entries.add(new Token('\u066E', '\u066E', '\u066E', '\u066E',
								 '\u066E'));
			entries.add(new Token('\u066F', '\u066F', '\u066F', '\u066F',
								 '\u066F'));
			entries.add(new Token('\u0678', '\u0678', '\u0678', '\u0678',
								 '\u0678'));
			entries.add(new Token('\u0679', '\uFB66', '\uFB67', '\uFB68',
								 '\uFB69'));
			entries.add(new Token('\u067A', '\uFB5E', '\uFB5F', '\uFB60',
								 '\uFB61'));
			entries.add(new Token('\u067B', '\uFB52', '\uFB53', '\uFB54',
								 '\uFB55'));
			entries.add(new Token('\u067C', '\u067C', '\u067C', '\u067C',
								 '\u067C'));
			entries.add(new Token('\u067D', '\u067D', '\u067D', '\u067D',
								 '\u067D'));
			entries.add(new Token('\u067E', '\uFB56', '\uFB57', '\uFB58',
								 '\uFB59'));
			entries.add(new Token('\u067F', '\uFB62', '\uFB63', '\uFB64',
								 '\uFB65'));
			entries.add(new Token('\u0680', '\uFB5A', '\uFB5B', '\uFB5C',
								 '\uFB5D'));
			entries.add(new Token('\u0681', '\u0681', '\u0681', '\u0681',
								 '\u0681'));
			entries.add(new Token('\u0682', '\u0682', '\u0682', '\u0682',
								 '\u0682'));
			entries.add(new Token('\u0683', '\uFB76', '\uFB77', '\uFB78',
								 '\uFB79'));
			entries.add(new Token('\u0684', '\uFB72', '\uFB73', '\uFB74',
								 '\uFB75'));
			entries.add(new Token('\u0685', '\u0685', '\u0685', '\u0685',
								 '\u0685'));
			entries.add(new Token('\u0686', '\uFB7A', '\uFB7B', '\uFB7C',
								 '\uFB7D'));
			entries.add(new Token('\u0687', '\uFB7E', '\uFB7F', '\uFB80',
								 '\uFB81'));
			entries.add(new Token('\u069A', '\u069A', '\u069A', '\u069A',
								 '\u069A'));
			entries.add(new Token('\u069B', '\u069B', '\u069B', '\u069B',
								 '\u069B'));
			entries.add(new Token('\u069C', '\u069C', '\u069C', '\u069C',
								 '\u069C'));
			entries.add(new Token('\u069D', '\u069D', '\u069D', '\u069D',
								 '\u069D'));
			entries.add(new Token('\u069E', '\u069E', '\u069E', '\u069E',
								 '\u069E'));
			entries.add(new Token('\u069F', '\u069F', '\u069F', '\u069F',
								 '\u069F'));
			entries.add(new Token('\u06A0', '\u06A0', '\u06A0', '\u06A0',
								 '\u06A0'));
			entries.add(new Token('\u06A1', '\u06A1', '\u06A1', '\u06A1',
								 '\u06A1'));
			entries.add(new Token('\u06A2', '\u06A2', '\u06A2', '\u06A2',
								 '\u06A2'));
			entries.add(new Token('\u06A3', '\u06A3', '\u06A3', '\u06A3',
								 '\u06A3'));
			entries.add(new Token('\u06A4', '\uFB6A', '\uFB6B', '\uFB6C',
								 '\uFB6D'));
			entries.add(new Token('\u06A5', '\u06A5', '\u06A5', '\u06A5',
								 '\u06A5'));
			entries.add(new Token('\u06A6', '\uFB6E', '\uFB6F', '\uFB70',
								 '\uFB71'));
			entries.add(new Token('\u06A7', '\u06A7', '\u06A7', '\u06A7',
								 '\u06A7'));
			entries.add(new Token('\u06A8', '\u06A8', '\u06A8', '\u06A8',
								 '\u06A8'));
			entries.add(new Token('\u06A9', '\uFB8E', '\uFB8F', '\uFB90',
								 '\uFB91'));
			entries.add(new Token('\u06AA', '\u06AA', '\u06AA', '\u06AA',
								 '\u06AA'));
			entries.add(new Token('\u06AB', '\u06AB', '\u06AB', '\u06AB',
								 '\u06AB'));
			entries.add(new Token('\u06AC', '\u06AC', '\u06AC', '\u06AC',
								 '\u06AC'));
			entries.add(new Token('\u06AD', '\uFBD3', '\uFBD4', '\uFBD5',
								 '\uFBD6'));
			entries.add(new Token('\u06AE', '\u06AE', '\u06AE', '\u06AE',
								 '\u06AE'));
			entries.add(new Token('\u06AF', '\uFB92', '\uFB93', '\uFB94',
								 '\uFB95'));
			entries.add(new Token('\u06B0', '\u06B0', '\u06B0', '\u06B0',
								 '\u06B0'));
			entries.add(new Token('\u06B1', '\uFB9A', '\uFB9B', '\uFB9C',
								 '\uFB9D'));
			entries.add(new Token('\u06B2', '\u06B2', '\u06B2', '\u06B2',
								 '\u06B2'));
			entries.add(new Token('\u06B3', '\uFB96', '\uFB97', '\uFB98',
								 '\uFB99'));
			entries.add(new Token('\u06B4', '\u06B4', '\u06B4', '\u06B4',
								 '\u06B4'));
			entries.add(new Token('\u06B5', '\u06B5', '\u06B5', '\u06B5',
								 '\u06B5'));
			entries.add(new Token('\u06B6', '\u06B6', '\u06B6', '\u06B6',
								 '\u06B6'));
			entries.add(new Token('\u06B7', '\u06B7', '\u06B7', '\u06B7',
								 '\u06B7'));
			entries.add(new Token('\u06B8', '\u06B8', '\u06B8', '\u06B8',
								 '\u06B8'));
			entries.add(new Token('\u06B9', '\u06B9', '\u06B9', '\u06B9',
								 '\u06B9'));
			entries.add(new Token('\u06BA', '\uFB9E', '\uFB9F', '\0', '\0'));
			entries.add(new Token('\u06BB', '\uFBA0', '\uFBA1', '\uFBA2',
								 '\uFBA3'));
			entries.add(new Token('\u06BC', '\u06BC', '\u06BC', '\u06BC',
								 '\u06BC'));
			entries.add(new Token('\u06BD', '\u06BD', '\u06BD', '\u06BD',
								 '\u06BD'));
			entries.add(new Token('\u06BE', '\uFBAA', '\uFBAB', '\uFBAC',
								 '\uFBAD'));
			entries.add(new Token('\u06BF', '\u06BF', '\u06BF', '\u06BF',
								 '\u06BF'));
			entries.add(new Token('\u06C1', '\uFBA6', '\uFBA7', '\uFBA8',
								 '\uFBA9'));
			entries.add(new Token('\u06C2', '\u06C2', '\u06C2', '\u06C2',
								 '\u06C2'));
			entries.add(new Token('\u06CC', '\uFBFC', '\uFBFD', '\uFBFE',
								 '\uFBFF'));
			entries.add(new Token('\u06CE', '\u06CE', '\u06CE', '\u06CE',
								 '\u06CE'));
			entries.add(new Token('\u06D0', '\uFBE4', '\uFBE5', '\uFBE6',
								 '\uFBE7'));
			entries.add(new Token('\u06D1', '\u06D1', '\u06D1', '\u06D1',
								 '\u06D1'));
			entries.add(new Token('\u06FA', '\u06FA', '\u06FA', '\u06FA',
								 '\u06FA'));
			entries.add(new Token('\u06FB', '\u06FB', '\u06FB', '\u06FB',
								 '\u06FB'));
			entries.add(new Token('\u06FC', '\u06FC', '\u06FC', '\u06FC',
								 '\u06FC'));
			entries.add(new Token('\u06FF', '\u06FF', '\u06FF', '\u06FF',
								 '\u06FF'));
			entries.add(new Token('\u0750', '\u0750', '\u0750', '\u0750',
								 '\u0750'));
			entries.add(new Token('\u0751', '\u0751', '\u0751', '\u0751',
								 '\u0751'));
			entries.add(new Token('\u0752', '\u0752', '\u0752', '\u0752',
								 '\u0752'));
			entries.add(new Token('\u0753', '\u0753', '\u0753', '\u0753',
								 '\u0753'));
			entries.add(new Token('\u0754', '\u0754', '\u0754', '\u0754',
								 '\u0754'));
			entries.add(new Token('\u0755', '\u0755', '\u0755', '\u0755',
								 '\u0755'));
			entries.add(new Token('\u0756', '\u0756', '\u0756', '\u0756',
								 '\u0756'));
			entries.add(new Token('\u0757', '\u0757', '\u0757', '\u0757',
								 '\u0757'));
			entries.add(new Token('\u0758', '\u0758', '\u0758', '\u0758',
								 '\u0758'));
			entries.add(new Token('\u075C', '\u075C', '\u075C', '\u075C',
								 '\u075C'));
			entries.add(new Token('\u075D', '\u075D', '\u075D', '\u075D',
								 '\u075D'));
			entries.add(new Token('\u075E', '\u075E', '\u075E', '\u075E',
								 '\u075E'));
			entries.add(new Token('\u075F', '\u075F', '\u075F', '\u075F',
								 '\u075F'));
			entries.add(new Token('\u0760', '\u0760', '\u0760', '\u0760',
								 '\u0760'));
			entries.add(new Token('\u0761', '\u0761', '\u0761', '\u0761',
								 '\u0761'));
			entries.add(new Token('\u0762', '\u0762', '\u0762', '\u0762',
								 '\u0762'));
			entries.add(new Token('\u0763', '\u0763', '\u0763', '\u0763',
								 '\u0763'));
			entries.add(new Token('\u0764', '\u0764', '\u0764', '\u0764',
								 '\u0764'));
			entries.add(new Token('\u0765', '\u0765', '\u0765', '\u0765',
								 '\u0765'));
			entries.add(new Token('\u0766', '\u0766', '\u0766', '\u0766',
								 '\u0766'));
			entries.add(new Token('\u0767', '\u0767', '\u0767', '\u0767',
								 '\u0767'));
			entries.add(new Token('\u0768', '\u0768', '\u0768', '\u0768',
								 '\u0768'));
			entries.add(new Token('\u0769', '\u0769', '\u0769', '\u0769',
								 '\u0769'));
			entries.add(new Token('\u076A', '\u076A', '\u076A', '\u076A',
								 '\u076A'));
			entries.add(new Token('\u076D', '\u076D', '\u076D', '\u076D',
								 '\u076D'));
			entries.add(new Token('\u076E', '\u076E', '\u076E', '\u076E',
								 '\u076E'));
			entries.add(new Token('\u076F', '\u076F', '\u076F', '\u076F',
								 '\u076F'));
			entries.add(new Token('\u0770', '\u0770', '\u0770', '\u0770',
								 '\u0770'));
			entries.add(new Token('\u0772', '\u0772', '\u0772', '\u0772',
								 '\u0772'));
			entries.add(new Token('\u0775', '\u0775', '\u0775', '\u0775',
								 '\u0775'));
			entries.add(new Token('\u0776', '\u0776', '\u0776', '\u0776',
								 '\u0776'));
			entries.add(new Token('\u0777', '\u0777', '\u0777', '\u0777',
								 '\u0777'));
			entries.add(new Token('\u077A', '\u077A', '\u077A', '\u077A',
								 '\u077A'));
			entries.add(new Token('\u077B', '\u077B', '\u077B', '\u077B',
								 '\u077B'));
			entries.add(new Token('\u077C', '\u077C', '\u077C', '\u077C',
								 '\u077C'));
			entries.add(new Token('\u077D', '\u077D', '\u077D', '\u077D',
								 '\u077D'));
			entries.add(new Token('\u077E', '\u077E', '\u077E', '\u077E',
								 '\u077E'));
			entries.add(new Token('\u077F', '\u077F', '\u077F', '\u077F',
								 '\u077F'));
			// Entries built from three characters follow the five-character group. Since findEntry
			// stops at the first match, a character shared with an earlier entry resolves to that
			// earlier entry, not to one of these.
			entries.add(new Token('\u0622', '\uFE81', '\uFE82'));
			entries.add(new Token('\u0623', '\uFE83', '\uFE84'));
			entries.add(new Token('\u0624', '\uFE85', '\uFE86'));
			entries.add(new Token('\u0625', '\uFE87', '\uFE88'));
			entries.add(new Token('\u0627', '\uFE8D', '\uFE8E'));
			entries.add(new Token('\u0629', '\uFE93', '\uFE94'));
			entries.add(new Token('\u062F', '\uFEA9', '\uFEAA'));
			entries.add(new Token('\u0630', '\uFEAB', '\uFEAC'));
			entries.add(new Token('\u0631', '\uFEAD', '\uFEAE'));
			entries.add(new Token('\u0632', '\uFEAF', '\uFEB0'));
			entries.add(new Token('\u0648', '\uFEED', '\uFEEE'));
			entries.add(new Token('\u0671', '\uFB50', '\uFB51'));
			entries.add(new Token('\u0672', '\u0672', '\u0672'));
			entries.add(new Token('\u0673', '\u0673', '\u0673'));
			entries.add(new Token('\u0675', '\u0675', '\u0675'));
			entries.add(new Token('\u0676', '\u0676', '\u0676'));
			entries.add(new Token('\u0677', '\u0677', '\u0677'));
			entries.add(new Token('\u0688', '\uFB88', '\uFB89'));
			entries.add(new Token('\u0689', '\u0689', '\u0689'));
			entries.add(new Token('\u068A', '\u068A', '\u068A'));
			entries.add(new Token('\u068B', '\u068B', '\u068B'));
			entries.add(new Token('\u068C', '\uFB84', '\uFB85'));
			entries.add(new Token('\u068D', '\uFB82', '\uFB83'));
			entries.add(new Token('\u068E', '\uFB86', '\uFB87'));
			entries.add(new Token('\u068F', '\u068F', '\u068F'));
			entries.add(new Token('\u0690', '\u0690', '\u0690'));
			entries.add(new Token('\u0691', '\uFB8C', '\uFB8D'));
			entries.add(new Token('\u0692', '\u0692', '\u0692'));
			entries.add(new Token('\u0693', '\u0693', '\u0693'));
			entries.add(new Token('\u0694', '\u0694', '\u0694'));
			entries.add(new Token('\u0695', '\u0695', '\u0695'));
			entries.add(new Token('\u0696', '\u0696', '\u0696'));
			entries.add(new Token('\u0697', '\u0697', '\u0697'));
			entries.add(new Token('\u0698', '\uFB8A', '\uFB8B'));
			entries.add(new Token('\u0699', '\u0699', '\u0699'));
			entries.add(new Token('\u06C0', '\uFBA4', '\uFBA5'));
			entries.add(new Token('\u06C3', '\u06C3', '\u06C3'));
			entries.add(new Token('\u06C4', '\u06C4', '\u06C4'));
			entries.add(new Token('\u06C5', '\uFBE0', '\uFBE1'));
			entries.add(new Token('\u06C6', '\uFBD9', '\uFBDA'));
			entries.add(new Token('\u06C7', '\uFBD7', '\uFBD8'));
			entries.add(new Token('\u06C8', '\uFBDB', '\uFBDC'));
			entries.add(new Token('\u06C9', '\uFBE2', '\uFBE3'));
			entries.add(new Token('\u06CA', '\u06CA', '\u06CA'));
			entries.add(new Token('\u06CB', '\uFBDE', '\uFBDF'));
			entries.add(new Token('\u06CD', '\u06CD', '\u06CD'));
			entries.add(new Token('\u06CF', '\u06CF', '\u06CF'));
			entries.add(new Token('\u06D2', '\uFBAE', '\uFBAF'));
			entries.add(new Token('\u06D3', '\uFBB0', '\uFBB1'));
			entries.add(new Token('\u06D5', '\u06D5', '\u06D5'));
			entries.add(new Token('\u06EE', '\u06EE', '\u06EE'));
			entries.add(new Token('\u06EF', '\u06EF', '\u06EF'));
			entries.add(new Token('\u0759', '\u0759', '\u0759'));
			entries.add(new Token('\u075A', '\u075A', '\u075A'));
			entries.add(new Token('\u075B', '\u075B', '\u075B'));
			entries.add(new Token('\u076B', '\u076B', '\u076B'));
			entries.add(new Token('\u076C', '\u076C', '\u076C'));
			entries.add(new Token('\u0771', '\u0771', '\u0771'));
			entries.add(new Token('\u0773', '\u0773', '\u0773'));
			entries.add(new Token('\u0774', '\u0774', '\u0774'));
			entries.add(new Token('\u0778', '\u0778', '\u0778'));
			entries.add(new Token('\u0779', '\u0779', '\u0779'));
			// Entries built from one character and an explicit TokenType. The type given here
			// alone decides how shape treats these characters, both in the look-ahead and in the
			// form switch.
			entries.add(new Token('\u0600', TokenType.U));
			entries.add(new Token('\u0601', TokenType.U));
			entries.add(new Token('\u0602', TokenType.U));
			entries.add(new Token('\u0603', TokenType.U));
			entries.add(new Token('\u0608', TokenType.U));
			entries.add(new Token('\u060B', TokenType.U));
			entries.add(new Token('\u0621', TokenType.U));
			entries.add(new Token('\u0640', TokenType.C));
			entries.add(new Token('\u0674', TokenType.U));
			entries.add(new Token('\u06DD', TokenType.U));
			entries.add(new Token('\u200C', TokenType.U));
			entries.add(new Token('\u200D', TokenType.C));
			// Every entry from here to the end of the method is given T. Both the look-ahead and
			// the form switch in shape treat these characters as transparent.
			entries.add(new Token('\u0610', TokenType.T));
			entries.add(new Token('\u0611', TokenType.T));
			entries.add(new Token('\u0612', TokenType.T));
			entries.add(new Token('\u0613', TokenType.T));
			entries.add(new Token('\u0614', TokenType.T));
			entries.add(new Token('\u0615', TokenType.T));
			entries.add(new Token('\u0617', TokenType.T));
			entries.add(new Token('\u0618', TokenType.T));
			entries.add(new Token('\u0619', TokenType.T));
			entries.add(new Token('\u061A', TokenType.T));
			entries.add(new Token('\u06D6', TokenType.T));
			entries.add(new Token('\u06D7', TokenType.T));
			entries.add(new Token('\u06D8', TokenType.T));
			entries.add(new Token('\u06D9', TokenType.T));
			entries.add(new Token('\u06DA', TokenType.T));
			entries.add(new Token('\u06DB', TokenType.T));
			entries.add(new Token('\u06DC', TokenType.T));
			entries.add(new Token('\u06DF', TokenType.T));
			entries.add(new Token('\u06E0', TokenType.T));
			entries.add(new Token('\u06E1', TokenType.T));
			entries.add(new Token('\u06E2', TokenType.T));
			entries.add(new Token('\u06E3', TokenType.T));
			entries.add(new Token('\u06E4', TokenType.T));
			entries.add(new Token('\u06E7', TokenType.T));
			entries.add(new Token('\u06E8', TokenType.T));
			entries.add(new Token('\u06EA', TokenType.T));
			entries.add(new Token('\u06EB', TokenType.T));
			entries.add(new Token('\u06EC', TokenType.T));
			entries.add(new Token('\u06ED', TokenType.T));
			entries.add(new Token('\u0616', TokenType.T));
			entries.add(new Token('\u064B', TokenType.T));
			entries.add(new Token('\u064C', TokenType.T));
			entries.add(new Token('\u064D', TokenType.T));
			entries.add(new Token('\u064E', TokenType.T));
			entries.add(new Token('\u064F', TokenType.T));
			entries.add(new Token('\u0650', TokenType.T));
			entries.add(new Token('\u0651', TokenType.T));
			entries.add(new Token('\u0652', TokenType.T));
			entries.add(new Token('\u0653', TokenType.T));
			entries.add(new Token('\u0654', TokenType.T));
			entries.add(new Token('\u0655', TokenType.T));
			entries.add(new Token('\u0656', TokenType.T));
			entries.add(new Token('\u0657', TokenType.T));
			entries.add(new Token('\u0658', TokenType.T));
			entries.add(new Token('\u0659', TokenType.T));
			entries.add(new Token('\u065A', TokenType.T));
			entries.add(new Token('\u065B', TokenType.T));
			entries.add(new Token('\u065C', TokenType.T));
			entries.add(new Token('\u065D', TokenType.T));
			entries.add(new Token('\u065E', TokenType.T));
			entries.add(new Token('\u065F', TokenType.T));
			entries.add(new Token('\u0670', TokenType.T));
		}
	}

	/**
	 * return true if c is a combining mark
	 */
	public static boolean isCombiningMark(Character c) {
		// Compares with Character.compareTo, so a match is by character value, not by object
		// identity. A null c makes compareTo throw a NullPointerException when it unboxes c.
		for (Character character : combiningMarks)
			if (character.compareTo(c) == 0)
				return true;
		// Returns false for every character outside the eight in combiningMarks. This includes the
		// many other characters that initEntries registers with T.
		return false;
	}

	/**
	 * return the mirrored counterpart of char c, or c itself if it has none
	 */
	public static Character mirrorOf(Character c) {
		// The table is built only while mirrors is null, so later calls skip straight to the
		// lookup.
		if (mirrors == null) {
			mirrors = new Hashtable();
			// Entries come in pairs that point at each other, usually on adjacent lines. For
			// example, mirrorOf('(') returns ')' and mirrorOf(')') returns '('. A partner listed
			// here must also be entered as a key, or the reverse lookup returns the character
			// itself.
			mirrors.put('(', ')');
			mirrors.put(')', '(');
			mirrors.put('<', '>');
			mirrors.put('>', '<');
			mirrors.put('[', ']');
			mirrors.put(']', '[');
			mirrors.put('{', '}');
			mirrors.put('}', '{');
			mirrors.put('\u00AB', '\u00BB');
			mirrors.put('\u00BB', '\u00AB');
			mirrors.put('\u0F3A', '\u0F3B');
			mirrors.put('\u0F3B', '\u0F3A');
			mirrors.put('\u0F3C', '\u0F3D');
			mirrors.put('\u0F3D', '\u0F3C');
			mirrors.put('\u169B', '\u169C');
			mirrors.put('\u169C', '\u169B');
			mirrors.put('\u2039', '\u203A');
			mirrors.put('\u203A', '\u2039');
			mirrors.put('\u2045', '\u2046');
			mirrors.put('\u2046', '\u2045');
			mirrors.put('\u207D', '\u207E');
			mirrors.put('\u207E', '\u207D');
			mirrors.put('\u208D', '\u208E');
			mirrors.put('\u208E', '\u208D');
			mirrors.put('\u2208', '\u220B');
			mirrors.put('\u2209', '\u220C');
			mirrors.put('\u220A', '\u220D');
			mirrors.put('\u220B', '\u2208');
			mirrors.put('\u220C', '\u2209');
			mirrors.put('\u220D', '\u220A');
			mirrors.put('\u2215', '\u29F5');
			mirrors.put('\u223C', '\u223D');
			mirrors.put('\u223D', '\u223C');
			mirrors.put('\u2243', '\u22CD');
			mirrors.put('\u2252', '\u2253');
			mirrors.put('\u2253', '\u2252');
			mirrors.put('\u2254', '\u2255');
			mirrors.put('\u2255', '\u2254');
			mirrors.put('\u2264', '\u2265');
			mirrors.put('\u2265', '\u2264');
			mirrors.put('\u2266', '\u2267');
			mirrors.put('\u2267', '\u2266');
			mirrors.put('\u2268', '\u2269');
			mirrors.put('\u2269', '\u2268');
			mirrors.put('\u226A', '\u226B');
			mirrors.put('\u226B', '\u226A');
			mirrors.put('\u226E', '\u226F');
			mirrors.put('\u226F', '\u226E');
			mirrors.put('\u2270', '\u2271');
			mirrors.put('\u2271', '\u2270');
			mirrors.put('\u2272', '\u2273');
			mirrors.put('\u2273', '\u2272');
			mirrors.put('\u2274', '\u2275');
			mirrors.put('\u2275', '\u2274');
			mirrors.put('\u2276', '\u2277');
			mirrors.put('\u2277', '\u2276');
			mirrors.put('\u2278', '\u2279');
			mirrors.put('\u2279', '\u2278');
			mirrors.put('\u227A', '\u227B');
			mirrors.put('\u227B', '\u227A');
			mirrors.put('\u227C', '\u227D');
			mirrors.put('\u227D', '\u227C');
			mirrors.put('\u227E', '\u227F');
			mirrors.put('\u227F', '\u227E');
			mirrors.put('\u2280', '\u2281');
			mirrors.put('\u2281', '\u2280');
			mirrors.put('\u2282', '\u2283');
			mirrors.put('\u2283', '\u2282');
			mirrors.put('\u2284', '\u2285');
			mirrors.put('\u2285', '\u2284');
			mirrors.put('\u2286', '\u2287');
			mirrors.put('\u2287', '\u2286');
			mirrors.put('\u2288', '\u2289');
			mirrors.put('\u2289', '\u2288');
			mirrors.put('\u228A', '\u228B');
			mirrors.put('\u228B', '\u228A');
			mirrors.put('\u228F', '\u2290');
			mirrors.put('\u2290', '\u228F');
			mirrors.put('\u2291', '\u2292');
			mirrors.put('\u2292', '\u2291');
			mirrors.put('\u2298', '\u29B8');
			mirrors.put('\u22A2', '\u22A3');
			mirrors.put('\u22A3', '\u22A2');
			mirrors.put('\u22A6', '\u2ADE');
			mirrors.put('\u22A8', '\u2AE4');
			mirrors.put('\u22A9', '\u2AE3');
			mirrors.put('\u22AB', '\u2AE5');
			mirrors.put('\u22B0', '\u22B1');
			mirrors.put('\u22B1', '\u22B0');
			mirrors.put('\u22B2', '\u22B3');
			mirrors.put('\u22B3', '\u22B2');
			mirrors.put('\u22B4', '\u22B5');
			mirrors.put('\u22B5', '\u22B4');
			mirrors.put('\u22B6', '\u22B7');
			mirrors.put('\u22B7', '\u22B6');
			mirrors.put('\u22C9', '\u22CA');
			mirrors.put('\u22CA', '\u22C9');
			mirrors.put('\u22CB', '\u22CC');
			mirrors.put('\u22CC', '\u22CB');
			mirrors.put('\u22CD', '\u2243');
			mirrors.put('\u22D0', '\u22D1');
			mirrors.put('\u22D1', '\u22D0');
			mirrors.put('\u22D6', '\u22D7');
			mirrors.put('\u22D7', '\u22D6');
			mirrors.put('\u22D8', '\u22D9');
			mirrors.put('\u22D9', '\u22D8');
			mirrors.put('\u22DA', '\u22DB');
			mirrors.put('\u22DB', '\u22DA');
			mirrors.put('\u22DC', '\u22DD');
			mirrors.put('\u22DD', '\u22DC');
			mirrors.put('\u22DE', '\u22DF');
			mirrors.put('\u22DF', '\u22DE');
			mirrors.put('\u22E0', '\u22E1');
			mirrors.put('\u22E1', '\u22E0');
			mirrors.put('\u22E2', '\u22E3');
			mirrors.put('\u22E3', '\u22E2');
			mirrors.put('\u22E4', '\u22E5');
			mirrors.put('\u22E5', '\u22E4');
			mirrors.put('\u22E6', '\u22E7');
			mirrors.put('\u22E7', '\u22E6');
			mirrors.put('\u22E8', '\u22E9');
			mirrors.put('\u22E9', '\u22E8');
			mirrors.put('\u22EA', '\u22EB');
			mirrors.put('\u22EB', '\u22EA');
			mirrors.put('\u22EC', '\u22ED');
			mirrors.put('\u22ED', '\u22EC');
			mirrors.put('\u22F0', '\u22F1');
			mirrors.put('\u22F1', '\u22F0');
			mirrors.put('\u22F2', '\u22FA');
			mirrors.put('\u22F3', '\u22FB');
			mirrors.put('\u22F4', '\u22FC');
			mirrors.put('\u22F6', '\u22FD');
			mirrors.put('\u22F7', '\u22FE');
			mirrors.put('\u22FA', '\u22F2');
			mirrors.put('\u22FB', '\u22F3');
			mirrors.put('\u22FC', '\u22F4');
			mirrors.put('\u22FD', '\u22F6');
			mirrors.put('\u22FE', '\u22F7');
			mirrors.put('\u2308', '\u2309');
			mirrors.put('\u2309', '\u2308');
			mirrors.put('\u230A', '\u230B');
			mirrors.put('\u230B', '\u230A');
			mirrors.put('\u2329', '\u232A');
			mirrors.put('\u232A', '\u2329');
			mirrors.put('\u2768', '\u2769');
			mirrors.put('\u2769', '\u2768');
			mirrors.put('\u276A', '\u276B');
			mirrors.put('\u276B', '\u276A');
			mirrors.put('\u276C', '\u276D');
			mirrors.put('\u276D', '\u276C');
			mirrors.put('\u276E', '\u276F');
			mirrors.put('\u276F', '\u276E');
			mirrors.put('\u2770', '\u2771');
			mirrors.put('\u2771', '\u2770');
			mirrors.put('\u2772', '\u2773');
			mirrors.put('\u2773', '\u2772');
			mirrors.put('\u2774', '\u2775');
			mirrors.put('\u2775', '\u2774');
			mirrors.put('\u27C3', '\u27C4');
			mirrors.put('\u27C4', '\u27C3');
			mirrors.put('\u27C5', '\u27C6');
			mirrors.put('\u27C6', '\u27C5');
			mirrors.put('\u27C8', '\u27C9');
			mirrors.put('\u27C9', '\u27C8');
			mirrors.put('\u27CB', '\u27CD');
			mirrors.put('\u27CD', '\u27CB');
			mirrors.put('\u27D5', '\u27D6');
			mirrors.put('\u27D6', '\u27D5');
			mirrors.put('\u27DD', '\u27DE');
			mirrors.put('\u27DE', '\u27DD');
			mirrors.put('\u27E2', '\u27E3');
			mirrors.put('\u27E3', '\u27E2');
			mirrors.put('\u27E4', '\u27E5');
			mirrors.put('\u27E5', '\u27E4');
			mirrors.put('\u27E6', '\u27E7');
			mirrors.put('\u27E7', '\u27E6');
			mirrors.put('\u27E8', '\u27E9');
			mirrors.put('\u27E9', '\u27E8');
			mirrors.put('\u27EA', '\u27EB');
			mirrors.put('\u27EB', '\u27EA');
			mirrors.put('\u27EC', '\u27ED');
			mirrors.put('\u27ED', '\u27EC');
			mirrors.put('\u27EE', '\u27EF');
			mirrors.put('\u27EF', '\u27EE');
			mirrors.put('\u2983', '\u2984');
			mirrors.put('\u2984', '\u2983');
			mirrors.put('\u2985', '\u2986');
			mirrors.put('\u2986', '\u2985');
			mirrors.put('\u2987', '\u2988');
			mirrors.put('\u2988', '\u2987');
			mirrors.put('\u2989', '\u298A');
			mirrors.put('\u298A', '\u2989');
			mirrors.put('\u298B', '\u298C');
			mirrors.put('\u298C', '\u298B');
			mirrors.put('\u298D', '\u2990');
			mirrors.put('\u298E', '\u298F');
			mirrors.put('\u298F', '\u298E');
			mirrors.put('\u2990', '\u298D');
			mirrors.put('\u2991', '\u2992');
			mirrors.put('\u2992', '\u2991');
			mirrors.put('\u2993', '\u2994');
			mirrors.put('\u2994', '\u2993');
			mirrors.put('\u2995', '\u2996');
			mirrors.put('\u2996', '\u2995');
			mirrors.put('\u2997', '\u2998');
			mirrors.put('\u2998', '\u2997');
			mirrors.put('\u29B8', '\u2298');
			mirrors.put('\u29C0', '\u29C1');
			mirrors.put('\u29C1', '\u29C0');
			mirrors.put('\u29C4', '\u29C5');
			mirrors.put('\u29C5', '\u29C4');
			mirrors.put('\u29CF', '\u29D0');
			mirrors.put('\u29D0', '\u29CF');
			mirrors.put('\u29D1', '\u29D2');
			mirrors.put('\u29D2', '\u29D1');
			mirrors.put('\u29D4', '\u29D5');
			mirrors.put('\u29D5', '\u29D4');
			mirrors.put('\u29D8', '\u29D9');
			mirrors.put('\u29D9', '\u29D8');
			mirrors.put('\u29DA', '\u29DB');
			mirrors.put('\u29DB', '\u29DA');
			mirrors.put('\u29F5', '\u2215');
			mirrors.put('\u29F8', '\u29F9');
			mirrors.put('\u29F9', '\u29F8');
			mirrors.put('\u29FC', '\u29FD');
			mirrors.put('\u29FD', '\u29FC');
			mirrors.put('\u2A2B', '\u2A2C');
			mirrors.put('\u2A2C', '\u2A2B');
			mirrors.put('\u2A2D', '\u2A2E');
			mirrors.put('\u2A2E', '\u2A2D');
			mirrors.put('\u2A34', '\u2A35');
			mirrors.put('\u2A35', '\u2A34');
			mirrors.put('\u2A3C', '\u2A3D');
			mirrors.put('\u2A3D', '\u2A3C');
			mirrors.put('\u2A64', '\u2A65');
			mirrors.put('\u2A65', '\u2A64');
			mirrors.put('\u2A79', '\u2A7A');
			mirrors.put('\u2A7A', '\u2A79');
			mirrors.put('\u2A7D', '\u2A7E');
			mirrors.put('\u2A7E', '\u2A7D');
			mirrors.put('\u2A7F', '\u2A80');
			mirrors.put('\u2A80', '\u2A7F');
			mirrors.put('\u2A81', '\u2A82');
			mirrors.put('\u2A82', '\u2A81');
			mirrors.put('\u2A83', '\u2A84');
			mirrors.put('\u2A84', '\u2A83');
			mirrors.put('\u2A8B', '\u2A8C');
			mirrors.put('\u2A8C', '\u2A8B');
			mirrors.put('\u2A91', '\u2A92');
			mirrors.put('\u2A92', '\u2A91');
			mirrors.put('\u2A93', '\u2A94');
			mirrors.put('\u2A94', '\u2A93');
			mirrors.put('\u2A95', '\u2A96');
			mirrors.put('\u2A96', '\u2A95');
			mirrors.put('\u2A97', '\u2A98');
			mirrors.put('\u2A98', '\u2A97');
			mirrors.put('\u2A99', '\u2A9A');
			mirrors.put('\u2A9A', '\u2A99');
			mirrors.put('\u2A9B', '\u2A9C');
			mirrors.put('\u2A9C', '\u2A9B');
			mirrors.put('\u2AA1', '\u2AA2');
			mirrors.put('\u2AA2', '\u2AA1');
			mirrors.put('\u2AA6', '\u2AA7');
			mirrors.put('\u2AA7', '\u2AA6');
			mirrors.put('\u2AA8', '\u2AA9');
			mirrors.put('\u2AA9', '\u2AA8');
			mirrors.put('\u2AAA', '\u2AAB');
			mirrors.put('\u2AAB', '\u2AAA');
			mirrors.put('\u2AAC', '\u2AAD');
			mirrors.put('\u2AAD', '\u2AAC');
			mirrors.put('\u2AAF', '\u2AB0');
			mirrors.put('\u2AB0', '\u2AAF');
			mirrors.put('\u2AB3', '\u2AB4');
			mirrors.put('\u2AB4', '\u2AB3');
			mirrors.put('\u2ABB', '\u2ABC');
			mirrors.put('\u2ABC', '\u2ABB');
			mirrors.put('\u2ABD', '\u2ABE');
			mirrors.put('\u2ABE', '\u2ABD');
			mirrors.put('\u2ABF', '\u2AC0');
			mirrors.put('\u2AC0', '\u2ABF');
			mirrors.put('\u2AC1', '\u2AC2');
			mirrors.put('\u2AC2', '\u2AC1');
			mirrors.put('\u2AC3', '\u2AC4');
			mirrors.put('\u2AC4', '\u2AC3');
			mirrors.put('\u2AC5', '\u2AC6');
			mirrors.put('\u2AC6', '\u2AC5');
			mirrors.put('\u2ACD', '\u2ACE');
			mirrors.put('\u2ACE', '\u2ACD');
			mirrors.put('\u2ACF', '\u2AD0');
			mirrors.put('\u2AD0', '\u2ACF');
			mirrors.put('\u2AD1', '\u2AD2');
			mirrors.put('\u2AD2', '\u2AD1');
			mirrors.put('\u2AD3', '\u2AD4');
			mirrors.put('\u2AD4', '\u2AD3');
			mirrors.put('\u2AD5', '\u2AD6');
			mirrors.put('\u2AD6', '\u2AD5');
			mirrors.put('\u2ADE', '\u22A6');
			mirrors.put('\u2AE3', '\u22A9');
			mirrors.put('\u2AE4', '\u22A8');
			mirrors.put('\u2AE5', '\u22AB');
			mirrors.put('\u2AEC', '\u2AED');
			mirrors.put('\u2AED', '\u2AEC');
			mirrors.put('\u2AF7', '\u2AF8');
			mirrors.put('\u2AF8', '\u2AF7');
			mirrors.put('\u2AF9', '\u2AFA');
			mirrors.put('\u2AFA', '\u2AF9');
			mirrors.put('\u2E02', '\u2E03');
			mirrors.put('\u2E03', '\u2E02');
			mirrors.put('\u2E04', '\u2E05');
			mirrors.put('\u2E05', '\u2E04');
			mirrors.put('\u2E09', '\u2E0A');
			mirrors.put('\u2E0A', '\u2E09');
			mirrors.put('\u2E0C', '\u2E0D');
			mirrors.put('\u2E0D', '\u2E0C');
			mirrors.put('\u2E1C', '\u2E1D');
			mirrors.put('\u2E1D', '\u2E1C');
			mirrors.put('\u2E20', '\u2E21');
			mirrors.put('\u2E21', '\u2E20');
			mirrors.put('\u2E22', '\u2E23');
			mirrors.put('\u2E23', '\u2E22');
			mirrors.put('\u2E24', '\u2E25');
			mirrors.put('\u2E25', '\u2E24');
			mirrors.put('\u2E26', '\u2E27');
			mirrors.put('\u2E27', '\u2E26');
			mirrors.put('\u2E28', '\u2E29');
			mirrors.put('\u2E29', '\u2E28');
			mirrors.put('\u3008', '\u3009');
			mirrors.put('\u3009', '\u3008');
			mirrors.put('\u300A', '\u300B');
			mirrors.put('\u300B', '\u300A');
			mirrors.put('\u300C', '\u300D');
			mirrors.put('\u300D', '\u300C');
			mirrors.put('\u300E', '\u300F');
			mirrors.put('\u300F', '\u300E');
			mirrors.put('\u3010', '\u3011');
			mirrors.put('\u3011', '\u3010');
			mirrors.put('\u3014', '\u3015');
			mirrors.put('\u3015', '\u3014');
			mirrors.put('\u3016', '\u3017');
			mirrors.put('\u3017', '\u3016');
			mirrors.put('\u3018', '\u3019');
			mirrors.put('\u3019', '\u3018');
			mirrors.put('\u301A', '\u301B');
			mirrors.put('\u301B', '\u301A');
			mirrors.put('\uFE59', '\uFE5A');
			mirrors.put('\uFE5A', '\uFE59');
			mirrors.put('\uFE5B', '\uFE5C');
			mirrors.put('\uFE5C', '\uFE5B');
			mirrors.put('\uFE5D', '\uFE5E');
			mirrors.put('\uFE5E', '\uFE5D');
			mirrors.put('\uFE64', '\uFE65');
			mirrors.put('\uFE65', '\uFE64');
			mirrors.put('\uFF08', '\uFF09');
			mirrors.put('\uFF09', '\uFF08');
			mirrors.put('\uFF1C', '\uFF1E');
			mirrors.put('\uFF1E', '\uFF1C');
			mirrors.put('\uFF3B', '\uFF3D');
			mirrors.put('\uFF3D', '\uFF3B');
			mirrors.put('\uFF5B', '\uFF5D');
			mirrors.put('\uFF5D', '\uFF5B');
			mirrors.put('\uFF5F', '\uFF60');
			mirrors.put('\uFF60', '\uFF5F');
			mirrors.put('\uFF62', '\uFF63');
			mirrors.put('\uFF63', '\uFF62');
		}
		// Hashtable.get throws a NullPointerException for a null key, so mirrorOf(null) fails here
		// rather than returning null. The cast is needed because the raw table returns Object.
		Character d = (Character) mirrors.get(c);
		// A non-null result means c was a key, and its stored partner is returned.
		if (d != null) {
			return d;
		} else {
			// Characters without a mirror come back unchanged; for example, mirrorOf('a') returns
			// 'a' because 'a' is not a key.
			return c;
		}
	}

}
