/*
 * Records the most recent error as an ErrorCode plus three int positions. The constructor calls
 * reset, so a new instance and a reset one both hold errNone and zeros.
 */
package com.velralio.pfu.mobile.device;

// Class to hold last error data
class ErrorState {

	/**
	 * The three position fields are public and unchecked, so callers may store any int, including
	 * negatives.
	 */
	public int lastIndex;
	public int lastLength;
	public int lastOffset;
	/**
	 * Public and mutable, so any holder of this object can overwrite the code between reset calls.
	 */
	public ErrorCode errorCode;

	/**
	 * Delegating to reset keeps the initial state defined in one place.
	 */
	public ErrorState() {
		reset();
	}

	public void reset() {
		// Setting errNone rather than null lets callers compare errorCode without a null check.
		errorCode = ErrorCode.errNone;
		lastOffset = 0;
		lastLength = 0;
		lastIndex = 0;
	}

	// Error codes
	public enum ErrorCode {
		/**
		 * The constants carry no numeric values. ordinal() follows declaration order, so inserting
		 * or moving a constant changes any stored or transmitted ordinal.
		 */
		errNone,                                   // No error occurred.
		errParamCheckFailed,
		errNotConnected,
		errLenFieldIncorrect,
		errKeyFieldIncorrect,
		errConUnknownTarget,
		errConUnknownTargetAddr,
		errLocalInfoUnknown,
		errAIConCreateSocket,
		errAIConSetSocketOption,
		errAIConGetInputStream,
		errAIConGetOutputStream,
		errAIConWritePacket,
		errAIConReadPacket,
		errAISockClose,
		errAISockTimeOut,
		errAISockIOException,
		errAIIllegalAnswerLength,
		errTriggerCreateSocket,
		errTriggerAccept,
		errTriggerGetInputStream,
		errTriggerGetOutputStream,
		errTriggerWritePacket,
		errTriggerReadPacket,
		errTriggerSockClose,
		errTriggerSockTimeOut,
		errTriggerSockIOException,
		errSIConCreateSocket,
		errSIConSetSocketOption,
		errSIConGetInputStream,
		errSIConGetOutputStream,
		errSIConWritePacket,
		errSIConReadPacket,
		errSISockClose,
		errSISockTimeOut,
		errSISockIOException,
		errSIIllegalAnswerLength,
		errSIRequestSenseFailed,
		errReserveScannerIFVer,
		errReserveScannerPSWIncorrect,
		errReserveScannerPSWInvalid,
		errReserveScannerCancelled,
		errJoinTriggerThread,
		errJoinAISIThread,
		errJoinScanningThread,
		errScanningFileDataReceiving,
		errScanningTooManyFiles,
		errScanningGetPathNameFailed,
		errCancelRead,
		errScanningFailedToOpenFileToSave,
		errScanningFailedToCloseFileToSave,
		errScanningFailedToGetFreeSpace,
		errScanningFailedFreeSpaceNotEnough,
		errFreeSpaceNotEnough,
		errSavePathNotExist,
		errSavePathNotFolder,
		errSavePathSpaceNotEnough,
		errGetDiskSpace,
		errScanningFileDataWriting,
		errScanningPDF,
		errScanningDataLenIncorrect,
		errScanningPaused,
		errScanningJam,
		errScanningDeleteBlankFile,
		errScanningDeleteCancelFile,
		errCarrierSheetDectected,
		errMultiFeedDectected,
		errAdfCoverOpen,
		errOptical,
		errTransferData,
		errHardware,
		errScanSnap,
		errHopperEmpty,
		errNotReady,
		errLackData,
		errNoPaper,
		errAllBlankPaper,
		errTooManyPages,
		errOccupiedByTool,
		errOccupied,
		errBusy,
		errToolOccupy,
		errEmergencyStopDec,
		errBatteryChangingStop,
		firmVersionNewest,
		errCheckFirmVersion,
		errTargetNotFound,
		errBatteryLevelGet,
		errBatteryLevelLow,
		errUpdateFailed,
		errGetTime,
		errUpdateTimeSame,
		errBackPress,
		errReadLen,
		errPaperLen,
		errJamBatteryLow,
		errNoEnoughMemory,
		errScannerControl,
		errDuplicateExistOfPaper,
		errPaperProection,
		errLongPageScan,
		errDirtySensor
	}
}
