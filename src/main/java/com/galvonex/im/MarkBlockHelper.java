/*
 * Keeps @-mention and reply "mark blocks" (ranges of start and length over an EditText's text) in
 * step with editing, and converts them to and from JSON. insertAtPersons stores the chosen people
 * on a MarkBlockHost and then replaces the selection. That replace fires the MarkBlockWatcher
 * installed by attachWatcher, whose onTextChanged turns those people into blocks, shifts blocks
 * lying after the edit and records leftovers of any block the edit cut into. afterTextChanged then
 * deletes those leftovers and repaints every block with a ForegroundColorSpan. The host owns the
 * block list, the pending people and the name-to-user-id map, which buildNameMap can produce.
 */
package com.galvonex.im;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.utils.FileLinkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers only; per-editor state lives in the host, the optional reply callback and each
 * watcher instance.
 */
public class MarkBlockHelper {
	
	public static void insertAtPersons(EditText editText,
			MarkBlockHost dp,
			List<PersonDetail> persons) {
		if (persons == null || persons.size() == 0) {
			return;
		}

		dp.setAtPersons(persons);

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < persons.size(); i++) {
			PersonDetail p = persons.get(i);
			if (p == null) {
				continue;
			}
			// An empty name is written as "null", and the watcher measures the same substitute, so
			// block lengths match the inserted text.
			sb.append("@").append(TextUtils.isEmpty(p.name) ? "null" : p.name).append(" ");
		}

		int s = editText.getSelectionStart();
		int e = editText.getSelectionEnd();
		editText.getText().replace(s, e, sb.toString());
	}
	
	/**
	 * add a text watcher for the edit text.
	 */
	public static void attachWatcher(EditText editText, MarkBlockHost dp) {
		// The watcher gets no reply callback, so only host mark blocks are tracked and painted.
		editText.addTextChangedListener(new MarkBlockWatcher(dp, null));
	}
	
	/**
	 * Use this form when a reply block must also be tracked, shifted and dropped as a unit.
	 */
	public static void attachWatcherWithCallback(
			EditText editText, MarkBlockHost dp,
			ReplyBlockCallback rbc) {
		editText.addTextChangedListener(new MarkBlockWatcher(dp, rbc));
	}
	
	/**
	 * use {@link JSONArray#toString()} to get json string.
	 */
	public static JSONArray toJsonArray(List<MarkBlock> blocks) {
		
		// Null or empty input gives null rather than an empty array, and toJsonString passes that
		// null on.
		if (blocks == null || blocks.size() == 0) {
			return null;
		}
		
		JSONArray ja = new JSONArray();
		
		for (MarkBlock mb : blocks) {
			if (mb == null) {
				continue;
			}
			// Null entries are skipped, so the array can be shorter than the list.
			ja.put(mb.toJSONObject());
		}
		
		return ja;
	}

	public static String toJsonString(List<MarkBlock> blocks) {
		JSONArray ja = toJsonArray(blocks);
		return ja == null ? null : ja.toString();
	}
	
	/**
	 * the json string can be got by {@link JSONArray#toString()}.
	 */
	public static List<MarkBlock> parseJsonString(String jsonString) {
		
		// A malformed string is only printed; ja stays null, so parseJsonArray returns null, the
		// same result as for empty input.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		JSONArray ja = null;
		try {
			ja = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return parseJsonArray(ja);
	}
	
	/**
	 * Reads each element back with the keys "type", "data", "start", "length", "w" and "h". Absent
	 * keys default to an empty string or 0, and elements that are not objects are skipped. Returns
	 * null for null or empty input.
	 */
	public static List<MarkBlock> parseJsonArray(JSONArray ja) {
		
		if (ja == null || ja.length() == 0) {
			return null;
		}
		
		List<MarkBlock> blocks = new ArrayList<>(ja.length());
		
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = null;
			try {
				jo = ja.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jo == null) {
				continue;
			}
			
			MarkBlock mb = new MarkBlock();
			mb.setType(jo.optString("type"));
			mb.setData(jo.optString("data"));
			mb.setStart(jo.optInt("start"));
			mb.setLength(jo.optInt("length"));

			mb.setWidth(jo.optInt("w"));
			mb.setHeight(jo.optInt("h"));

			blocks.add(mb);
		}
		
		return blocks;
	}
	
	/**
	 * the result is read from the intent extra "reply_contact_result". if it is null,
	 * the pending result of {@link ContactManager} is used and then cleared.
	 */
	public static void applyReplyIntent(EditText et, final MarkBlockHost dp, Intent data) {

		// A hand-typed '@' just before the cursor is removed first, so the inserted mentions take
		// its place. If the cursor is at 0 the replace throws, the error is logged and nothing is
		// inserted.
		if (data.getBooleanExtra("isEnterAtByHand", false)) {
			try {
				et.getText().replace(et.getSelectionEnd() - 1,
						et.getSelectionEnd(), "");
			} catch (Exception e) {
				Logger2.error(e.toString());
				return;
			}
		}

		boolean atAll = data.getBooleanExtra("at_all", false);
		@SuppressWarnings("unchecked")
		List<PersonDetail> replyResult = (List<PersonDetail>)
				data.getSerializableExtra("reply_contact_result");

		// The list may instead come from ContactManager's shared slot, which is cleared after
		// reading so a later call cannot reuse it.
		if (replyResult == null) {
			replyResult = (List<PersonDetail>) ContactManager.getInstance().getObject();
			ContactManager.getInstance().setObject(null);
		}

		// An @all choice becomes a single "all" person, plus any chosen people whose sortLetter
		// equals the robot string resource; other chosen people are dropped.
		if (atAll) {
			PersonDetail atAllPerson = new PersonDetail();
			atAllPerson.name = "all";
			atAllPerson.wbUserId = "all";
			List<PersonDetail> atPersons = new ArrayList<>();
			atPersons.add(atAllPerson);

			if (replyResult != null && replyResult.size() > 0) {
				String robot = et.getContext().getString(R.string.robot);
				for (int i = 0; i < replyResult.size(); i++) {
					PersonDetail p = replyResult.get(i);
					// add robot to at result
					if (robot.equals(p.sortLetter)) {
						atPersons.add(p);
					}
				}
			}
			insertAtPersons(et, dp, atPersons);
		} else {
			// Nothing is inserted when neither the extra nor the shared slot holds people.
			if (replyResult != null && replyResult.size() > 0) {
				insertAtPersons(et, dp, replyResult);
			}
		}
	}
	
	/**
	 * add color span to these blocks.
	 */
	public static void applySpans(Resources res, Spannable ss, List<MarkBlock> blocks) {

		if (blocks == null) {
			return;
		}

		for (int i = 0; i < blocks.size(); i++) {
			applySpan(res, ss, blocks.get(i));
		}
	}
	
	/**
	 * Paints one block in the fc32 color over [start, start + length). If setSpan throws, for
	 * example when the range falls outside the text, it retries through safeSetSpan, which clamps
	 * the range.
	 */
	public static void applySpan(Resources res, Spannable ss,
			MarkBlock mb) {
		
		if (mb == null) {
			return;
		}
		
		ForegroundColorSpan fcs = new ForegroundColorSpan(res.getColor(R.color.fc32));
		try {
			ss.setSpan(fcs,
					mb.getStart(), mb.getStart() + mb.getLength(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.logDebugIf("yzj-im", Log.getStackTraceString(e), true);
			safeSetSpan(ss, fcs,
					mb.getStart(), mb.getStart() + mb.getLength(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
	}
	
	public static List<MarkBlock> cloneBlocks(List<MarkBlock> src)
			throws CloneNotSupportedException {
		
		if (src == null) {
			return null;
		}
		
		// An empty source is returned itself, not a new list, so adding to the result adds to the
		// source.
		if (src.size() == 0) {
			return src;
		}
		
		List<MarkBlock> cloned = new ArrayList<>();
		
		for (int i = 0; i < src.size(); i++) {
			// Each element is copied through MarkBlock.clone, so moving a copied block does not
			// move the source block.
			cloned.add((MarkBlock) src.get(i).clone());
		}
		
		return cloned;
	}
	
	/**
	 * get nickname <-> user id pairs from group persons, names used more than once are dropped.
	 * id to person pairs, including the current user, are cached into idToPersonAll if it is not null.
	 */
	public static Map<String, String> buildNameMap(
			String groupId,
			List<PersonDetail> persons,
			Map<String, PersonDetail> idToPersonAll) {

		// Each person with both a name and a wbUserId maps that name to the id; persons missing
		// either are not entered.
		Map<String, String> nameToUserIdMap = new HashMap<>();
		Set<String> duplicateNames = new HashSet<>();

		for (int i = 0; i < persons.size(); i++) {
			PersonDetail p = persons.get(i);
			if (p == null) {
				continue;
			}

			if (p != null
					&& !TextUtils.isEmpty(p.name)
					&& !TextUtils.isEmpty(p.wbUserId)) {

				// A name seen a second time is marked here and removed after the loop. With two
				// persons named "Li", neither stays in the result, and a third "Li" does not bring
				// it back.
				if (nameToUserIdMap.containsKey(p.name)) {
					duplicateNames.add(p.name);
				}

				nameToUserIdMap.put(p.name, p.wbUserId);
			}

			if (idToPersonAll == null) {
				continue;
			}

			// The id map is keyed by p.id, not by wbUserId, and keeps the last person seen for
			// each id.
			if (p != null
					&& !TextUtils.isEmpty(p.id)
					&& !TextUtils.isEmpty(p.name)) {
				idToPersonAll.put(p.id, p);
			}
		}

		// The current user is added last, under the id chosen by whether the group is external, so
		// it replaces any group entry with that id.
		if (idToPersonAll != null) {
			boolean isExtGroup = FileLinkUtils.isExtGroup(groupId);

			PersonDetail pd = Me.get().getMe();
			String meId = Me.get().getPersonIdOrExtId(isExtGroup);
			// A non-empty group nickname for the current user overwrites the name on the object
			// returned by getMe.
			String nickName = GroupNicknameStore.getNicknameByGroupIdPersonId(groupId, meId);
			if (!TextUtils.isEmpty(nickName)) {
				pd.name = nickName;
			}

			idToPersonAll.put(meId, pd);
		}

		for (String duplicateName : duplicateNames) {
			nameToUserIdMap.remove(duplicateName);
		}

		return nameToUserIdMap;
	}
	
	/**
	 * Logs and returns when the spannable or the span is null, or when end < start. Otherwise both
	 * ends are clamped into [0, length] before setSpan, and any remaining exception is only
	 * logged. For a length of 10, (3, 12) becomes (3, 10) and (-2, 4) becomes (0, 4).
	 */
	public static void safeSetSpan(Spannable ss, Object span, int start, int end, int flags) {
		
		if (ss == null) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, ss is null, return");
			return;
		}
		
		if (span == null) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, span is null, return");
			return;
		}
		
		// The check runs on the raw values before clamping, so (-5, -2) passes it and ends as the
		// empty range (0, 0).
		if (end < start) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, end < start, return");
			return;
		}
		
		int len = ss.length();
		if (start > len) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, start > len, let start = len");
			start = len;
		}
		
		if (end > len) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, end > len, let end = len");
			end = len;
		}
		
		if (start < 0) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, start < 0, let start = 0");
			start = 0;
		}
		
		if (end < 0) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, end < 0, let end = 0");
			end = 0;
		}
		
		try {
			ss.setSpan(span, start, end, flags);
		} catch (Exception e) {
			Logger2.writeToChannel("yzj-im", "MBH, safeSetSpan, exception: " + e.getMessage());
		}
	}
	
	/**
	 * text watcher with callback action.
	 */
	public static class MarkBlockWatcher implements TextWatcher {
		
		/**
		 * Set only while afterTextChanged deletes leftovers, so the nested afterTextChanged calls
		 * fired by those deletions return at once. onTextChanged still runs for them and shifts or
		 * drops blocks as for any edit.
		 */
		private boolean selfCall;
		private MarkBlockHost dp;
		private ReplyBlockCallback replyCallback;

		/**
		 * record text that should be deleted, for delete at items.
		 */
		private List<MarkBlock> pendingDeleteBlocks;

		/**
		 * rbc may be null; every use of replyCallback checks for that first.
		 */
		MarkBlockWatcher(MarkBlockHost dp, ReplyBlockCallback rbc) {

			this.dp = dp;
			this.replyCallback = rbc;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Logger2.dumpSilently("MarkBlockHelper", "TW, beforeTextChanged: s = " + s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger2.dumpSilently("MarkBlockHelper", "TW, onTextChanged: s = " + s);
			Logger2.dumpSilently("MarkBlockHelper",
					String.format(Locale.US,
					"oTC, selfCall = %s, start = %d, before = %d, count = %d",
					String.valueOf(selfCall), start, before, count));

			// A reply block overlapping the replaced range [start, start + before) is dropped as a
			// whole. Its leftovers are recorded like those of a mark block, the callback's block
			// is cleared and onReplyBlockCut is called.
			if (replyCallback != null) {
				MarkBlock replyMarkBlock = replyCallback.getReplyBlock();
				if (replyMarkBlock != null) {
					Logger2.dumpSilently("MarkBlockHelper", "find reply block, replyMarkBlock = " + replyMarkBlock);
					if (replyMarkBlock.getStart() + replyMarkBlock.getLength() > start
							&& replyMarkBlock.getStart() < start + before) {
						Logger2.dumpSilently("MarkBlockHelper", "enter cut reply mark block remaining");
						// @ span tail has been cut, will record the remaining text for latter to delete.
						recordTailCut(replyMarkBlock, start);
						// @ span head has been cut, if exists.
						recordHeadCut(replyMarkBlock, start, before, count);
						replyCallback.setReplyBlock(null);
						replyCallback.onReplyBlockCut();
					}

					// A reply block lying wholly after the replaced range moves by count - before.
					// Deleting 2 characters before it (before 2, count 0) moves its start back by
					// 2.
					if (replyMarkBlock.getStart() >= start + before) {
						replyMarkBlock.setStart(replyMarkBlock.getStart() + (count - before));
					}
				}
			}

			// user enter and delete may cause a block replaced by another one.
			// find the spans having span between current span changed block,
			// maybe also have self.
			int firstAfterDestroyed = -1;
			// These are indexes into the sorted host list: the first and last blocks overlapping
			// the replaced range, and the first block starting at or after its end. For a block at
			// 5 of length 4 and a one-character delete at 8 (start 8, before 1), 9 > 8 and 5 < 9
			// both hold, so the block is destroyed.
			int lastDestroyed = -1;
			int firstInOffset = -1;
			// while enter text in edit text, just change offset.
			if (dp.getMarkBlocks() != null && dp.getMarkBlocks().size() > 0) {
				// Sorted with MarkBlock's own ordering before the scan, because new blocks are
				// appended to the end of the list.
				Collections.sort(dp.getMarkBlocks());
				for (int i = 0; i < dp.getMarkBlocks().size(); i++) {
					MarkBlock mb = dp.getMarkBlocks().get(i);
					if (mb.getStart() + mb.getLength() > start
							&& mb.getStart() < start + before) {
						if (firstAfterDestroyed == -1) {
							firstAfterDestroyed = i;
						}
						lastDestroyed = i;
					}
					if (mb.getStart() >= start + before
							&& firstInOffset == -1) {
						firstInOffset = i;
					}
				}
			}
			Logger2.dumpSilently("MarkBlockHelper",
					String.format(Locale.US,
					"oTC, firstDestroyed = %d, lastDestroyed = %d, firstOffset = %d",
					firstAfterDestroyed, lastDestroyed, firstInOffset));

			// Every block from firstInOffset to the end of the list moves by count - before.
			// Typing 2 characters at 2 (before 0, count 2) moves a block at 5 to 7.
			if (firstInOffset != -1) {
				int offset = count - before;
				for (int i = firstInOffset; i < dp.getMarkBlocks().size(); i++) {
					MarkBlock mb = dp.getMarkBlocks().get(i);
					mb.setStart(mb.getStart() + offset);
				}
			}

			// Leftovers are looked for only in the first overlapping block (text before the edit)
			// and the last one (text after it).
			if (firstAfterDestroyed != -1) {
				// user delete mark block span head or tail part.
				MarkBlock mb = dp.getMarkBlocks().get(firstAfterDestroyed);
				recordTailCut(mb, start);
			}

			if (lastDestroyed != -1) {
				// user delete mark block span head part, record the tail as text.
				MarkBlock mb = dp.getMarkBlocks().get(lastDestroyed);
				recordHeadCut(mb, start, before, count);
			}

			// remove the destroyed blocks.
			if (firstAfterDestroyed != -1) {
				// Removes indexes firstAfterDestroyed through lastDestroyed inclusive, including
				// any blocks between them in the list.
				dp.getMarkBlocks().subList(firstAfterDestroyed, lastDestroyed + 1).clear();
			}

			Logger2.dumpSilently("MarkBlockHelper",
					"oTC, pendingDeleteTexts = " + (pendingDeleteBlocks == null ? "null" : Arrays.toString(pendingDeleteBlocks.toArray())));
			Logger2.dumpSilently("MarkBlockHelper",
					"oTC, destroyed blocks deleted, dp.getMarkBlocks = " + (dp.getMarkBlocks() == null ? "null" : Arrays.toString(dp.getMarkBlocks().toArray())));

			// add mark blocks for async at.
			if (dp.getAtPersons() != null && dp.getAtPersons().size() > 0) {
				// The host may hold no list yet, so the watcher creates one here before appending.
				if (dp.getMarkBlocks() == null) {
					dp.setMarkBlocks(new ArrayList<MarkBlock>());
				}
				int offset = 0;
				for (int i = 0; i < dp.getAtPersons().size(); i++) {
					PersonDetail p = dp.getAtPersons().get(i);
					if (p == null) {
						continue;
					}
					int len = (TextUtils.isEmpty(p.name) ? "null" : p.name).length();
					// + 1 for '@', + 1 for tail space
					len = 1 + len + 1;
					MarkBlock mb = new MarkBlock();
					// Blocks are laid out from the edit's start in the order of the host's people,
					// each one directly after the last, matching the text that insertAtPersons
					// built from the same list.
					mb.setStart(start + offset);
					mb.setLength(len);
					mb.setType("at");
					mb.setData(p.wbUserId);
					dp.getMarkBlocks().add(mb);
					offset += len;
				}
				// Clearing the people makes this branch one-shot, so the next edit does not add
				// the same blocks again.
				dp.setAtPersons(null);

				Logger2.dumpSilently("MarkBlockHelper",
						"oTC, new mark blocks added, dp.getMarkBlocks = "
								+ (dp.getMarkBlocks() == null ? "null" : Arrays.toString(dp.getMarkBlocks().toArray())));
			} else if (count > 1) {

				// for '@xxx ' inserted in a single change
				if (dp.getNameToUserIdMap() != null
						&& !dp.getNameToUserIdMap().isEmpty()) {
					// Only multi-character inserts, such as a paste, are scanned, and only the
					// inserted slice [start, start + count). Names typed one character at a time
					// never become blocks.
					String content = s.toString();
					String append = content.substring(start, start + count);
					// find name matches.
					// sample:
					// '@xxx @yyy ' -> match ['xxx', 'yyy']
					Matcher m = StringUtils3.mentionRegex.matcher(append);
					while (m.find()) {
						String match = m.group(1);
						int matchStart = m.start(1);
						int matchEnd = m.end(1);
						int matchLength = matchEnd - matchStart;
						Logger2.dumpSilently("MarkBlockHelper",
								String.format(Locale.US,
								"oTC, found regex match, match=%s, start=%d, end=%d, length=%d",
								match, matchStart, matchEnd, matchLength));
						if (TextUtils.isEmpty(match)) {
							continue;
						}

						// "all" in any letter case is marked, with data "all", only when the host
						// enables it; otherwise the match is ignored.
						if ("all".equalsIgnoreCase(match)) {
							if (!dp.isAtAllEnabled()) {
								continue;
							}

							// If the match group starts right after '@', then "@all " inserted at
							// 10 gives a group at offset 1 with length 3. The block then starts at
							// 1 + 10 - 1 = 10 and has length 4.
							MarkBlock mb = new MarkBlock();
							// + start for insert, - 1 for '@'
							mb.setStart(matchStart + start - 1);
							// + 1 for '@'
							mb.setLength(matchLength + 1);
							mb.setType("at");
							mb.setData("all");

							if (dp.getMarkBlocks() == null) {
								dp.setMarkBlocks(new ArrayList<MarkBlock>());
							}
							dp.getMarkBlocks().add(mb);

							Logger2.dumpSilently("MarkBlockHelper",
									"oTC, found regex match, added MB:" + mb);
						} else {
							// add reply block
							if (replyCallback != null
									&& replyCallback.getReplyBlock() == null) {
								// With no current reply block, a match whose name occurs in the
								// text of the callback's candidate range promotes a copy of that
								// range to the reply block, and the match is not also marked as a
								// mention.
								MarkBlock replyMarkBlockCandidate = replyCallback.getReplyBlockCandidate();
								if (replyMarkBlockCandidate != null) {
									// The candidate range indexes the whole current text, not the
									// inserted slice, and must lie within it for substring to
									// succeed.
									String contentAfterReplyMarkBlock = content.substring(
											replyMarkBlockCandidate.getStart(),
											replyMarkBlockCandidate.getStart() + replyMarkBlockCandidate.getLength());
									if (!TextUtils.isEmpty(contentAfterReplyMarkBlock)
											&& contentAfterReplyMarkBlock.contains(match)) {
										MarkBlock replyMarkBlock = new MarkBlock();
										replyMarkBlock.setStart(replyMarkBlockCandidate.getStart());
										replyMarkBlock.setLength(replyMarkBlockCandidate.getLength());
										replyCallback.setReplyBlock(replyMarkBlock);

										Logger2.dumpSilently("MarkBlockHelper",
												"replyMarkBlock: oTC, found regex match, added MB:" + replyMarkBlock);

										continue;
									}
								}
							}

							// Names missing from the map are not marked, including names that
							// buildNameMap dropped as duplicates.
							String userId = dp.getNameToUserIdMap().get(match);
							if (TextUtils.isEmpty(userId)) {
								continue;
							}

							MarkBlock mb = new MarkBlock();
							// + start for insert, - 1 for '@'
							mb.setStart(matchStart + start - 1);
							// + 1 for '@'
							mb.setLength(matchLength + 1);
							mb.setType("at");
							mb.setData(userId);

							if (dp.getMarkBlocks() == null) {
								dp.setMarkBlocks(new ArrayList<MarkBlock>());
							}
							dp.getMarkBlocks().add(mb);

							Logger2.dumpSilently("MarkBlockHelper",
									"oTC, found regex match, added MB:" + mb);
						}
					}
				} else {
					// add reply block
					if (replyCallback != null
							&& replyCallback.getReplyBlock() == null) {
						// Without a name map, any multi-character insert promotes the candidate
						// range to the reply block while none is set, with no check on the text.
						MarkBlock replyMarkBlockCandidate = replyCallback.getReplyBlockCandidate();
						if (replyMarkBlockCandidate != null) {
							MarkBlock replyMarkBlock = new MarkBlock();
							replyMarkBlock.setStart(replyMarkBlockCandidate.getStart());
							replyMarkBlock.setLength(replyMarkBlockCandidate.getLength());
							replyCallback.setReplyBlock(replyMarkBlock);

							Logger2.dumpSilently("MarkBlockHelper",
									"replyMarkBlock: oTC, found regex match, added MB:" + replyMarkBlock);
						}
					}
				}
			}
		}

		/**
		 * Records the part of a cut block that lies before the edit, [mb.start, start), in
		 * pendingDeleteBlocks for afterTextChanged to delete. For the one-character delete at 8 in
		 * a block at 5 of length 4, that is 3 characters from 5.
		 */
		private void recordTailCut(MarkBlock mb, int start) {
			if (mb.getStart() < start) {
				// surrounding text span has been cut, will record the remaining text for
				// latter to delete.
				MarkBlock href = new MarkBlock();
				href.setStart(mb.getStart());
				href.setLength(start - mb.getStart());
				href.setType("cut tail remaining");
				if (pendingDeleteBlocks == null) {
					pendingDeleteBlocks = new ArrayList<>();
				}
				pendingDeleteBlocks.add(href);
			}
		}

		/**
		 * Records the part of a cut block that lies after the replaced range, at its position in
		 * the new text, which begins right after the count inserted characters. Deleting 3
		 * characters at 3 (start 3, before 3, count 0) from a block at 5 of length 4 leaves 9 - 3
		 * - 3 = 3 characters, starting at 3.
		 */
		private void recordHeadCut(MarkBlock mb, int start, int before, int count) {
			if (mb.getStart() + mb.getLength() > start + before) {
				MarkBlock href = new MarkBlock();
				href.setStart(count + start);
				href.setLength(mb.getStart() + mb.getLength() - start - before);
				href.setType("cut head remaining");
				if (pendingDeleteBlocks == null) {
					pendingDeleteBlocks = new ArrayList<>();
				}
				pendingDeleteBlocks.add(href);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			Logger2.dumpSilently("MarkBlockHelper", "aTC start, selfCall = " + selfCall);

			// Stops the deletions below from re-entering the delete and repaint steps.
			if (selfCall) {
				Logger2.dumpSilently("MarkBlockHelper", "aTC is selfCall, return");
				return;
			}

			selfCall = true;

			// Pending records may come from both the reply block and the mark blocks. They are
			// deleted from the last position to the first, so no deletion shifts a later one.
			if (pendingDeleteBlocks != null && pendingDeleteBlocks.size() > 0) {
				// The records are sorted as a copy, and the original list is cleared afterwards,
				// so each record is deleted once.
				List<MarkBlock> toDelete = new ArrayList<>(pendingDeleteBlocks);
				Collections.sort(toDelete, new Comparator<MarkBlock>() {
					@Override
					public int compare(MarkBlock a, MarkBlock b) {
						return Integer.compare(b.getStart(), a.getStart());
					}
				});
				for (MarkBlock mdSpan : toDelete) {
					int end = mdSpan.getStart() + mdSpan.getLength();
					int start = mdSpan.getStart();
					// Records with a negative start or no length are skipped.
					if (start >= 0 && end > start) {
						s.delete(start, end);
					}
				}

				pendingDeleteBlocks.clear();
			}

			Logger2.dumpSilently("MarkBlockHelper", "aTC 1");

			// Reset before repainting so the next user edit runs this method in full; span changes
			// do not call TextWatcher methods.
			selfCall = false;

			// Every ForegroundColorSpan in the text is removed, including spans this helper did
			// not add. Then only the current blocks are repainted, so colors follow the block
			// positions after the edit.
			ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
			if (spans != null) {
				for (ForegroundColorSpan span : spans) {
					if (span == null) {
						continue;
					}
					try {
						s.removeSpan(span);
					} catch (Exception e) {
						e.printStackTrace();
						Logger2.logDebugIf("yzj-im", Log.getStackTraceString(e), true);
					}
				}
			}

			if (replyCallback != null) {
				MarkBlock replyMarkBlock = replyCallback.getReplyBlock();
				if (replyMarkBlock != null) {
					applySpan(dp.getResources2(), s, replyMarkBlock);
				}
			}

			// Host blocks are painted after the reply block; a null list is ignored by applySpans.
			applySpans(dp.getResources2(), s, dp.getMarkBlocks());

			Logger2.dumpSilently("MarkBlockHelper", "aTC 2");
		}
		
	}
	
	/**
	 * The state the watcher reads and writes across edits. getMarkBlocks may return null until the
	 * watcher calls setMarkBlocks, and getAtPersons holds people waiting for the next text change.
	 */
	public interface MarkBlockHost {
		
		List<MarkBlock> getMarkBlocks();
		List<PersonDetail> getAtPersons();
		
		Resources getResources2();
		
		boolean isAtAllEnabled();
		
		Map<String, String> getNameToUserIdMap();
		
		void setMarkBlocks(List<MarkBlock> markBlocks);
		void setAtPersons(List<PersonDetail> atPersons);
		
	}
	
	/**
	 * The watcher promotes the candidate range to the reply block on a multi-character insert,
	 * shifts and clears the current block as text changes, and calls onReplyBlockCut when an edit
	 * cuts into it.
	 */
	public interface ReplyBlockCallback {
		void setReplyBlock(MarkBlock replyBlock);
		MarkBlock getReplyBlockCandidate();
		MarkBlock getReplyBlock();
		void onReplyBlockCut();
	}
	
}
