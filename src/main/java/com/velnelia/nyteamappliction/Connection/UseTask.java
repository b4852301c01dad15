package com.velnelia.nyteamappliction.Connection;

public interface UseTask {
	void doAfterTask(String result);
}
