/*
 * Gson model holding the file name string read from the file_name key.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadedFile {

@SerializedName("file_name")
@Expose
private String fileName;

public String getFileName() {
return fileName;
}

}
