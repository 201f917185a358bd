/*
 * Maps Team objects to and from rows of the team table for the current account. getDB hands out
 * one cached instance per account from a shared pool. getContentValues and create convert between
 * Team fields and the six team columns. updateAllGroup replaces the whole table under dBLock, and
 * the two count methods query the friends table directly.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.entity.Team;
import com.baidu.bridge.utils.LogUtil;

import java.util.List;

public class TeamDBUtil extends DataBaseUtil<Team> {
	private static final String TAG = TeamDBUtil.class.getSimpleName();
	private static final String TABLE_NAME = TeamMetaData.TABLE_NAME;

	private TeamDBUtil(String account) {
		super(account);
	}

	private static TeamDBUtil dbUtil;

	/**
	 * 
	 * @return TeamDBUtil
	 */
	public static TeamDBUtil getDB() {
		// An empty account yields null rather than an instance, so callers must check the result.
		String account = AccountUtil.getInstance().getUserAccount();
		TeamDBUtil rdbUtil = null;
		if (!"".equals(account)) {
			// The pool key joins account and class name; for example, account "u1" gives
			// "u1_TeamDBUtil", so each account gets its own instance.
			String dbUtilName = account + "_" + TeamDBUtil.class.getSimpleName();
			dbUtil = (TeamDBUtil) dbUtilPool.get(dbUtilName);
			if (dbUtil == null) {
				dbUtil = new TeamDBUtil(account);
				dbUtilPool.put(dbUtilName, dbUtil);
			} else {
				// dbHelper is static, so a reused instance must be pointed back at this account's
				// helper, or it keeps whichever helper was set last.
				dbHelper = dbHelperPool.get(account);// 始终保持dbHelper的单例模式
			}
			rdbUtil = dbUtil;
		}
		return rdbUtil;
	}

	@Override
	public ContentValues getContentValues(Team team) {
		ContentValues values = new ContentValues();
		values.put(TeamMetaData.TEAM_ID, team.teamId);
		values.put(TeamMetaData.TEAM_NAME, team.teamName);
		values.put(TeamMetaData.TOTAL_COUNT, team.totalCount);
		values.put(TeamMetaData.ONLINE_COUNT, team.onlineCount);
		values.put(TeamMetaData.DISPLAY_NAME, team.displayName);
		values.put(TeamMetaData.ALPHA_NUMERIC, team.alphanumeric);
		return values;
	}

	@Override
	public Team create(Cursor cursor) {
		// Columns are looked up by name, so their order in the cursor does not matter.
		Team team = new Team();
		team.teamId= cursor.getInt(cursor.getColumnIndex(TeamMetaData.TEAM_ID));
		team.teamName = cursor.getString(cursor
				.getColumnIndex(TeamMetaData.TEAM_NAME));
		team.totalCount = cursor.getInt(cursor
				.getColumnIndex(TeamMetaData.TOTAL_COUNT));
		team.onlineCount = cursor.getInt(cursor
				.getColumnIndex(TeamMetaData.ONLINE_COUNT));
		team.displayName = cursor.getString(cursor
				.getColumnIndex(TeamMetaData.DISPLAY_NAME));
		team.alphanumeric = cursor.getInt(cursor
				.getColumnIndex(TeamMetaData.ALPHA_NUMERIC));
		return team;

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String[] getQueryKeyList() {
		return new String[] { TeamMetaData.TEAM_ID, TeamMetaData.TEAM_NAME,
				TeamMetaData.TOTAL_COUNT, TeamMetaData.ONLINE_COUNT,
				TeamMetaData.DISPLAY_NAME, TeamMetaData.ALPHA_NUMERIC };
	}

	public List<Team> findByTeamId(int teamId) {
		// The id is quoted into the selection; for example, teamId 7 gives _id='7'.
		String selection = TeamMetaData.TEAM_ID + "='" + teamId + "'";
		Cursor cursor = findBySelection(selection, null, null);

		List<Team> teamList = createFromCursor(cursor);

		closeDataBase(cursor);

		return teamList;
	}

	public Team findSingleTeamByTeamId(int teamId) {
		// Starts as an empty Team, so a missing row or a null cursor returns a blank object, never
		// null.
		Team team = new Team();
		String selection = TeamMetaData.TEAM_ID + "='" + teamId + "'";
		Cursor cursor = findBySelection(selection, null, null);
		if (cursor != null) {
			if (cursor.getCount() != 0) {
				// A fresh cursor sits before the first row; this moves onto it, and any further
				// rows are ignored.
				cursor.moveToNext();
				team = create(cursor);
			}

		}
		closeDataBase(cursor);
		return team;
	}

	public boolean updateAllGroup(List<Team> teamList) {
		synchronized (dBLock) {
			boolean result = false;
			SQLiteDatabase db = dbHelper.open();
			db.beginTransaction();
			try {
				// Delete and reinsert run in one transaction. If anything throws, endTransaction
				// runs without setTransactionSuccessful, so the old rows are restored and false is
				// returned.
				db.delete(TABLE_NAME, null, null);
				for (Team team : teamList) {
					db.insert(getTableName(), null, getContentValues(team));
				}
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				LogUtil.e(TAG, "insert values error!", e);
			} finally {
				db.endTransaction();
			}
			return result;
		}
	}

	/**
	 * 描述：统计某个team在线的数量
	 * 
	 * @param teamId
	 * @return
	 */
	public int countTeamOnlineNumber(int teamId) {
		int result = 0;
		// Counts rows of the friends table, not the team table, keeping only validated friends
		// with status below 4.
		String sql = "select count(*) from friends where team_id = ? and validated = 1 and status < 4";

		Cursor cursor = dbHelper.open().rawQuery(sql,
				new String[] { String.valueOf(teamId) });
		try {
			// count(*) always returns one row, so the 0 default only matters if the cursor is
			// empty.
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 描述：统计某个team中总共有多少人
	 * 
	 * @param teamId
	 * @return
	 */
	public int countTeamTotalNumber(int teamId) {
		int result = 0;

		String sql = "select count(*) from friends where team_id = ?";

		Cursor cursor = dbHelper.open().rawQuery(sql,
				new String[] { String.valueOf(teamId) });
		try {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return result;
	}
}
