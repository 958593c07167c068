/*
 * Installs the bundled background picture sets into the current user's bgs directory under
 * external storage, keeps a second copy under writing/img_temp/bgpics_default, and writes a JSON
 * index named mybgpicsinfo. It can also check whether the installed files are present, and it can
 * scan bgs into LocalBgLibrary lists that it hands to a listener. installDefaultBgs produces the
 * folders and the index that the other two methods read. isBgDataMissing tests for those files and
 * for a few more. loadBgLibraries uses the index to order what it finds. Every path is rebuilt on
 * each call from DraftManager's current user dir, so all three follow whichever user is active.
 */
package com.prinerex.local.fontbg;

import android.os.Environment;

import com.prinerex.AppConfig2;
import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.StoragePaths;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BgpicInfo;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.DraftManager;
import com.prinerex.util.InitUtil;
import com.prinerex.util.ZipUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 本地背景图库逻辑层
 */
public class LogicLocalFontBg {

	
	/**
	 * Receives the result of loadBgLibraries, on whichever thread ran the scan.
	 */
	public interface LogicLocalFontBgListener{
		public void onBgGetFinished(ArrayList<LocalBgLibrary> buildInFonts);
	}

	/**
	 * Order of two pictures when at least one name is not a number: a numbered one comes first,
	 * two others by name.
	 */
	private static int compareUnnumbered(File file1, File file2){
		// Only reached when parsing at least one of the two names failed. A numbered name wins:
		// "3.jpg" against "cover.jpg" gives -1, and the reverse order gives 1.
		if(parseBgNumber(file1) != null){
			return -1;
		}
		if(parseBgNumber(file2) != null){
			return 1;
		}
		return file1.getName().compareTo(file2.getName());
	}

	/**
	 * Removes every space and every ".jpg" before parsing, so "1 2.jpg" gives 12. A ".png" name or
	 * any name with letters left in it gives null.
	 */
	private static Integer parseBgNumber(File f){
		try{
			return Integer.parseInt(f.getName().replaceAll(" ", "").replace(".jpg", ""));
		}catch(Exception e){
			return null;
		}
	}

	
	public static void installDefaultBgs(){
		InitUtil.createNoMediaFile();
		
		 try{
			 // The archive copied into StoragePaths.ROOT_DIR here is what both unzip calls below
			 // read.
			 FileUtil.replaceAssetFile("bgs.mp3", StoragePaths.ROOT_DIR);
			 File bgdir= new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" + DraftManager.getInstance().getUserDirPath() + "/bgs/");
			 if(!bgdir.exists()){
				 bgdir.mkdirs();
			 }
			 String outDirPath = android.os.Environment.getExternalStorageDirectory().toString() +"/" + DraftManager.getInstance().getUserDirPath() + "/bgs/";
				
			 // res decides whether the index and the copied flag get written. A failed unpack
			 // skips both, but the default temp copy further down is still attempted.
			 boolean res = ZipUtils.unzip(StoragePaths.ROOT_DIR + "bgs.mp3", outDirPath, false);
			 
			 if(res){
				 // These four arrays are read in parallel up to bg_eng_name's length. Any array
				 // shorter than that throws into the inner catch, so no index is written, while
				 // setBgCopied still runs.
				 String [] name_ch = FontApplication.getInstance().getResources().getStringArray(R.array.bg_chn_name);
				 String []  name = FontApplication.getInstance().getResources().getStringArray(R.array.bg_eng_name);
				 String []  size = FontApplication.getInstance().getResources().getStringArray(R.array.bg_count);
				 String []  resolution = FontApplication.getInstance().getResources().getStringArray(R.array.bg_size);
				 BgpicLibList bgLibList = new BgpicLibList();
				 
				 try {
					
					String outDirPath2 =  android.os.Environment.getExternalStorageDirectory().toString() +"/" +DraftManager.getInstance().getUserDirPath() + "/bgs/";
					String stdfile =  android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"mybgpicsinfo";
					List<BgpicInfo> infos = new ArrayList<BgpicInfo>();
					
					for(int i=0;i<name.length;i++){
						// Each entry's folder is bgs/<english name>, which is expected to hold
						// description.txt and cover.jpg.
						String currentPath = outDirPath2 + name[i];
						BgpicInfo info = new BgpicInfo();
						info.setStand_ch_name(name_ch[i]);
						info.setStand_name(name[i]);
						info.setStand_text( FileUtil.readFileToString(currentPath + "/description.txt"));
						info.setStand_url("file://"+currentPath + "/cover.jpg");
						// Ids are 10000 plus the position, so the third entry (i = 2) gets
						// "10002".
						info.setStand_id(String.valueOf(10000+i));
						// A count that is not an integer throws here and ends index building for
						// all entries.
						info.setImg_count(Integer.valueOf(size[i]));
						info.setStand_size(resolution[i]);
						
						infos.add(info);
					}
					bgLibList.setStandard(infos);
					Gson gson=new Gson();
				
					String jsonResult=gson.toJson(bgLibList);
			    	FileOutputStream stream;
			    	// append is false, so an earlier index is overwritten rather than extended.
			    	stream = new FileOutputStream(stdfile, false);
			    	stream.write(jsonResult.getBytes());
		    		stream.close();

				} catch(Exception e){
					e.printStackTrace();
				}
				// Records this user dir as having its backgrounds copied. This happens after any
				// successful unpack, even when writing the index failed.
				AppConfig2.getInstance().setBgCopied(DraftManager.getInstance().getUserDirPath());
			 }
			 
			 // The default copy is wiped and unpacked again on every install. isBgDataMissing
			 // reports missing data when this directory is absent.
			 File bgdir2= new File(Environment.getExternalStorageDirectory().toString()+ "/writing/img_temp/bgpics_default/");
			 if(bgdir2.exists()){
				 FileUtil.deleteRecursively(bgdir2,true);
			 }
			 bgdir2.mkdir();
			 String outDirPath3 = android.os.Environment.getExternalStorageDirectory().toString() + "/writing/img_temp/bgpics_default/";
			 // The result of this unzip is not checked.
			 ZipUtils.unzip(StoragePaths.ROOT_DIR + "bgs.mp3", outDirPath3, false);
			 
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		
	}
	
	
	/**
	 * Returns true at the first missing item, in this order: the default temp dir, the
	 * mybgpicsinfo index, then the folders "chunse", "huaduo", "katong" and "zhongguofeng" one
	 * after another. Returns false only when every check passes.
	 */
	public static boolean isBgDataMissing(){
		File dir = new File(Environment.getExternalStorageDirectory().toString()+ "/writing/img_temp/bgpics_default/");
		if(!dir.exists()){
			return true;
		}
		File file_mybgpicsinfo =new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"mybgpicsinfo");
		if(!file_mybgpicsinfo.exists()){
			return true;
		}
		
		File file_liblocalbgpicsinfo =new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"liblocalbgpicsinfo");
		File file_chunse =new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"chunse");
		// An absent folder is accepted only when liblocalbgpicsinfo exists in bgs. A folder that
		// is present must contain cover.jpg.
		if(!file_chunse.exists()){
			if(!file_liblocalbgpicsinfo.exists()){
				return true;
			}
		}else{
			File file_chunse_cover =new File(file_chunse.getAbsolutePath() +"/cover.jpg");
			if(!file_chunse_cover.exists()){
				return true;
			}
		}
		
		// The same variable is reused for the next folder, and the same rule applies.
		file_chunse =new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"huaduo");
		if(!file_chunse.exists()){
			if(!file_liblocalbgpicsinfo.exists()){
				return true;
			}
		}else{
			File file_chunse_cover =new File(file_chunse.getAbsolutePath() +"/cover.jpg");
			if(!file_chunse_cover.exists()){
				return true;
			}
		}
		
		file_chunse =new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"katong");
		if(!file_chunse.exists()){
			if(!file_liblocalbgpicsinfo.exists()){
				return true;
			}
		}else{
			File file_chunse_cover =new File(file_chunse.getAbsolutePath() +"/cover.jpg");
			if(!file_chunse_cover.exists()){
				return true;
			}
		}
		
		file_chunse =new File(android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"zhongguofeng");
		if(!file_chunse.exists()){
			if(!file_liblocalbgpicsinfo.exists()){
				return true;
			}
		}else{
			File file_chunse_cover =new File(file_chunse.getAbsolutePath() +"/cover.jpg");
			if(!file_chunse_cover.exists()){
				return true;
			}
		}
		return false;
		
		
	}
	
	/**
	 * Each child directory of bgs becomes a library if it has a name.txt and at least one .jpg or
	 * .png other than cover.jpg. With isAsync true the scan runs on a ThreadRunner task and this
	 * method returns at once. With false, the listener is called before the method returns.
	 */
	public static void loadBgLibraries(boolean isAsync,final LogicLocalFontBgListener listener){
		if(isAsync==true){
			ThreadRunner.create().execute(new Runnable() {			
				public void run() {
					
					ArrayList<LocalBgLibrary> libraries;
					libraries = new ArrayList<LocalBgLibrary>();
					
					String path = android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() + "/bgs/";
					File file = new File(path);
					if(file.exists()){
						File []files = file.listFiles();
						if(files != null){
							// listFiles returns null for a plain file, so non-directory entries
							// are dropped by the null check below.
							for(final File library_file :files){
								if( library_file.exists()){
									File [] list = library_file.listFiles();
									if(list != null){
										// Subdirectories come first, then files. Two numbered
										// files go in numeric order, so "2.jpg" precedes "10.jpg",
										// which plain name order would reverse. Any other pair
										// goes to compareUnnumbered or falls back to name order.
										Arrays.sort(list, new Comparator<Object>() {	//排序
					                        public int compare(Object o1, Object o2) {
					                       
					                            return compareFiles((File)o1,(File)o2);
					                        }
					                        public int compareFiles(File file1, File file2)
					                        {
					                            if (file1.isDirectory() && file2.isFile())
					                                return -1;
					                            if (file1.isFile() && file2.isDirectory())
					                                return 1;
					                            if (file1.isFile() && file2.isFile())
					                            {
					                            	try{
					                            		int num1=Integer.parseInt(file1.getName().replaceAll(" ", "").replace(".jpg", ""));
					                            		int num2=Integer.parseInt(file2.getName().replaceAll(" ", "").replace(".jpg", ""));
					                            		if(num1 == num2){
					                            			return 0;
					                            		}else if(num1 > num2){
					                            			return 1;
					                            		}else{
					                            			return -1;
					                            		}
					                            	}catch(Exception e){
					                            		return compareUnnumbered(file1, file2);
					                            	}
					                            }
					                            return file1.getName().compareTo(file2.getName());
					                            
					                        }
					                        
					                    });
										
										// Pictures are added in the sorted order, so that order is
										// the order users see.
										LocalBgLibrary library = new LocalBgLibrary();
										library.pictures = new ArrayList<LocalBgPic>();
										for(File name : list){
											// .png files are collected, but only ".jpg" is
											// stripped when sorting, so their names never parse as
											// numbers.
											if(name.getName().endsWith(".jpg")||name.getName().endsWith(".png")){
												if(!name.getName().equals("cover.jpg")){
													LocalBgPic pic = new LocalBgPic();
													pic.path = name.getAbsolutePath();
													library.pictures.add(pic);
												}
											}
											if(name.getName().equals("name.txt")){
												try {
													// A failed read is ignored here, which leaves name
													// null and drops the library at the check below.
													library.name = com.prinerex.util.FileUtil.readFile(name);
												}catch(Exception e){
													
												}
											}
										}
										
										// A library is kept only if it has a name and at least one
										// picture.
										if(library.name != null && library.pictures.size() > 0){
											libraries.add(library);
										}
									}										
								}
							}
						}
					}
					
					// The index is consulted only when two or more libraries were found. A single
					// library is returned exactly as scanned.
					if(libraries.size() > 1 ){
						String stdfile = android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() + "/bgs/"+"mybgpicsinfo";
						BgpicLibList bgInfoList = null;
						try {
					    	FileInputStream stream = new FileInputStream(stdfile);
					        // The whole file is read with a single read into a buffer sized by
					        // available().
					        int count = stream.available();
					        byte[] buffer = new byte[count];
					        stream.read(buffer);
					        String contents = new String(buffer,"UTF-8");
		      		        stream.close();
		      		        
		      		        Gson gson = new Gson();
		      				// A read or parse failure leaves bgInfoList null and falls through to
		      				// the scan order.
		      				bgInfoList=gson.fromJson(contents, BgpicLibList.class);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		      		   if(bgInfoList != null){
			      			ArrayList<LocalBgLibrary> array = new ArrayList<LocalBgLibrary>();
			      			if(bgInfoList.getStandard() != null){
			      				for(BgpicInfo info : bgInfoList.getStandard()){
			      					for(LocalBgLibrary item : libraries){
			      						// Prefixing "" turns a null ch_name into the text "null"
			      						// instead of throwing. The break adds at most one library
			      						// per index entry.
			      						if((""+info.getStand_ch_name()).equals("" + item.name)){
			      							array.add(item);
			      							break;
			      						}
			      					}
			      				}
			      				// The list follows index order. Libraries not named in the index
			      				// are left out, and two index entries with the same ch_name add
			      				// the same library twice.
			      				if(listener != null){
									listener.onBgGetFinished(array);
								}
			      				// Returning here skips the callback with the unordered list below.
			      				return;
			      			}
		      		    }
					}
					
					// Reached with fewer than two libraries, with no readable index, or when the
					// index has no standard list.
					if(listener != null){
						listener.onBgGetFinished(libraries);
					}
				}		
			});
		}else{
			// Same scan, sort, filter and index ordering as the async branch, run on the calling
			// thread. Here a failed name.txt read is printed rather than ignored.
			ArrayList<LocalBgLibrary> libraries;
			libraries = new ArrayList<LocalBgLibrary>();
			
			String path = android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() + "/bgs/";
			File file = new File(path);
			if(file.exists()){
				File []files = file.listFiles();
				if(files != null){
					for(File library_file :files){
						if( library_file.exists()){
							File [] list = library_file.listFiles();
							if(list != null){
								Arrays.sort(list, new Comparator<Object>() {
			                        public int compare(Object o1, Object o2) {
			                       
			                            return compareFiles((File)o1,(File)o2);
			                        }
			                        public int compareFiles(File file1, File file2)
			                        {
			                            if (file1.isDirectory() && file2.isFile())
			                                return -1;
			                            if (file1.isFile() && file2.isDirectory())
			                                return 1;
			                            if (file1.isFile() && file2.isFile())
			                            {
			                            	try{
			                            		int num1=Integer.parseInt(file1.getName().replaceAll(" ", "").replace(".jpg", ""));
			                            		int num2=Integer.parseInt(file2.getName().replaceAll(" ", "").replace(".jpg", ""));
			                            		if(num1 == num2){
			                            			return 0;
			                            		}else if(num1 > num2){
			                            			return 1;
			                            		}else{
			                            			return -1;
			                            		}
			                            	}catch(Exception e){
			                            		return compareUnnumbered(file1, file2);
			                            	}
			                            }
			                            return file1.getName().compareTo(file2.getName());
			                            
			                        }
			                        
			                    });
								
								LocalBgLibrary library = new LocalBgLibrary();
								library.pictures = new ArrayList<LocalBgPic>();
								for(File name : list){
									if(name.getName().endsWith(".jpg")||name.getName().endsWith(".png")){
										if(!name.getName().equals("cover.jpg")){
											LocalBgPic pic = new LocalBgPic();
											pic.path = name.getAbsolutePath();
											library.pictures.add(pic);
										}
									}
									if(name.getName().equals("name.txt")){
										try {
											library.name = com.prinerex.util.FileUtil.readFile(name);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
								
								if(library.name != null && library.pictures.size() > 0){
									libraries.add(library);
								}
							}										
						}
					}
				}
			}
			
			if(libraries.size() > 1 ){
				String stdfile = android.os.Environment.getExternalStorageDirectory().toString() +"/" +  DraftManager.getInstance().getUserDirPath() +"/bgs/"+"mybgpicsinfo";
				BgpicLibList bgInfoList = null;
				try {
			    	FileInputStream stream = new FileInputStream(stdfile);
			        int count = stream.available();
			        byte[] buffer = new byte[count];
			        stream.read(buffer);
			        String contents = new String(buffer,"UTF-8");
      		        stream.close();
      		        
      		        Gson gson = new Gson();
      				bgInfoList=gson.fromJson(contents, BgpicLibList.class);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
      		   if(bgInfoList != null){
	      			ArrayList<LocalBgLibrary> array = new ArrayList<LocalBgLibrary>();
	      			if(bgInfoList.getStandard() != null){
	      				for(BgpicInfo info : bgInfoList.getStandard()){
	      					for(LocalBgLibrary item : libraries){
	      						if((""+info.getStand_ch_name()).equals("" + item.name)){
	      							array.add(item);
	      							break;
	      						}
	      					}
	      				}
	      				if(listener != null){
							listener.onBgGetFinished(array);
						}
	      				return;
	      			}
      		    }
			}
			
			if(listener != null){
				listener.onBgGetFinished(libraries);
			}
		}	
	}

}
