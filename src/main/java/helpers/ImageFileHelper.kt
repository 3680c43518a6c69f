package helpers

/** The picture file helper under the name the member dialog and the day memo call it by. */
typealias ImageFileHelper = app.storage.ImageCropHelper
