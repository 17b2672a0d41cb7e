/*
 * Loads model data into the native library behind vizcore.lib and manages the marine grid overlay.
 * Each load path (a file path, a byte array or extra files) first checks the activity and AR
 * state. It then starts a worker thread that posts showProgressBar and close() to the main thread
 * and blocks on a latch until that reset has run. The worker rechecks the license, passes three
 * 1/0 option flags to the library and records the opened names in vizcore.listOpenFile. Hiding the
 * progress bar and setting up the GL view are posted back to the main looper, while the grid
 * methods call the library directly and then vizcore.update().
 */
package net.melvivex.vizcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import melvivex.VIZWing.ShdCoreLib;

public class ModelManager extends VIZWingManager {
	public ModelManager(VIZCore vizcore) {
		super(vizcore);
	}

	/**
	 * Holds the last array passed to openByteModel; the empty default stays until that method is
	 * called.
	 */
	protected byte[] modelByte = new byte[]{};
	/**
	 * Set only after the library reports a successful read, and close() does not reset it, so a
	 * failed open leaves the previous name.
	 */
	protected String modelName = "";

	/**
	 * These three flags become options[0..2] as 1 or 0 when a worker thread builds its option
	 * array, so a change affects only loads whose thread has not yet reached that point.
	 */
	public Boolean isUseEdge = true;
	public Boolean isUseUDA = true;
	public Boolean isUseBody = true;

	/**
	 * 열린 모델 정보를 초기화한다
	 */
	public void close() {
		// Returns without clearing anything if the activity, its context or the GL view is
		// missing, so the shared lists keep their contents in that case.
		if (vizcore.activity == null) {
			return;
		}
		if (vizcore.activityContext == null) {
			return;
		}
		if (vizcore.mGLView == null) {
			return;
		}
		vizcore.Review.clear();

		vizcore.listOpenFile.clear();
		vizcore.listARMarker.clear();

		vizcore.mapNode.clear();
		vizcore.listModelTree.clear();
		vizcore.rootNodeList.clear();

		// The lists are cleared first and the destroyed activity's references are dropped
		// afterwards, so later close() and open() calls return early until new references are set.
		if (vizcore.activity.isDestroyed()) {
			vizcore.activity = null;
			vizcore.activityContext = null;
			vizcore.frameLayout = null;
			vizcore.mGLView = null;
		}
	}

	/**
	 * 모델 파일을 비동기로 읽어들인다
	 *
	 * @param path 모델 파일의 경로
	 */
	public void open(String path) {
		// Each guard returns silently, and nothing is loaded while AR is connected.
		if (vizcore.activityContext == null) {
			return;
		}
		if (vizcore.activity == null) {
			return;
		}
		if (vizcore.frameWatermark == null) {
			return;
		}
		if (vizcore.AR.isConnected()) {
			return;
		}

		// 비동기로 열기
		if (!vizcore.License.isAuthentication()) {
			// When the license check fails, a non-cancelable dialog with only an OK button shows
			// the SSAID and no thread is started.
			AlertDialog.Builder builder = new AlertDialog.Builder(vizcore.activityContext);
			builder.setTitle("License")
					.setMessage("라이선스 인증 실패" + "\r\n" + "SSAID = " + vizcore.getSSAID().toString());
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
			return;
		}
		openModelTask(path);
	}
	/**
	 * Uses the same guards as open() but shows no license dialog; the license is checked only
	 * inside the worker, where a failure ends the task after close() has already run.
	 */
	public void openByteModel(String name,byte[] _modelByte){
		if (vizcore.activityContext == null) {
			return;
		}
		if (vizcore.activity == null) {
			return;
		}
		if (vizcore.frameWatermark == null) {
			return;
		}
		if (vizcore.AR.isConnected()) {
			return;
		}

		this.modelByte = _modelByte;
		openModelTask(name,_modelByte);
	}
	/**
	 * 모델 파일을 열기 위한 새로운 쓰레드 생성
	 *
	 * @param path 모델 파일의 경로
	 */
	private void openModelTask(String path) {

		Thread asyncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The read waits for this post, so the clearing in close() runs before it.
				final CountDownLatch closed = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						vizcore.showProgressBar();
						close();
						closed.countDown();
					}
				});

				// A return inside this try skips the final post, so the GL view is set only after
				// a successful read or a caught exception. The finally hides the progress bar.
				try {
					// Blocks the worker until the main thread has run close(); an interrupt throws
					// InterruptedException, which the catch logs.
					closed.await();
					if (!vizcore.License.isAuthentication()) {
						return;
					}

					File file = new File(path);
					String name = file.getName();

					// With the default flags the library receives {1, 1, 1} and a count of 3.
					int[] options = new int[3];
					options[0] = isUseEdge ? 1 : 0;	// Face Edge Display
					options[1] = isUseUDA ? 1 : 0;	// UDA Support
					options[2] = isUseBody ? 1 : 0;	// Body(Transparent)
					boolean ret = vizcore.lib.ReadFile(path, options, options.length);

					if (!ret) {
						return;
					}

					modelName = name;
					// A new list replaces the one close() emptied, and it holds only this path.
					vizcore.listOpenFile = new ArrayList<>();
					vizcore.listOpenFile.add(path);
				} catch (Exception e) {
					Log.e("VIZCore", "openModelTask : " + e.getMessage());
				} finally {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							vizcore.hideProgressBar();
						}
					});
				}
				// After a successful read the progress bar is hidden twice, once by the finally
				// post and once here; both posts run in order on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						vizcore.setMyGLSurfaceView();
						vizcore.hideProgressBar();
					}
				});
			}
		});
		asyncThread.start();
	}
	/**
	 * Mirrors the path-based task but reads from memory through ReadBinaryModel, and records the
	 * given name in place of a path.
	 */
	private void openModelTask(String name, byte[] modelByte){
		Thread asyncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final CountDownLatch closed = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						vizcore.showProgressBar();
						close();
						closed.countDown();
					}
				});

				try {
					closed.await();
					if (!vizcore.License.isAuthentication()) {
						return;
					}

					int[] options = new int[3];
					options[0] = isUseEdge ? 1 : 0;	// Face Edge Display
					options[1] = isUseUDA ? 1 : 0;	// UDA Support
					options[2] = isUseBody ? 1 : 0;	// Body(Transparent)
					boolean ret = vizcore.lib.ReadBinaryModel(name,modelByte,options,options.length);

					if (!ret) {
						return;
					}

					modelName = name;
					vizcore.listOpenFile = new ArrayList<>();
					vizcore.listOpenFile.add(name);
					// This call runs on the worker thread, and the post below calls
					// setMyGLSurfaceView again on the main thread.
					vizcore.setMyGLSurfaceView();

				} catch (Exception e) {
					Log.e("VIZCore", "openModelTask : " + e.getMessage());
				} finally {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							vizcore.hideProgressBar();
						}
					});
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						vizcore.setMyGLSurfaceView();
						vizcore.hideProgressBar();
					}
				});
			}
		});
		asyncThread.start();
	}
	/**
	 * 모델 파일을 추가한다
	 *
	 * @param paths 파일 경로라를 배열 형태로 가지고 있는 변수
	 */
	public void add(String[] paths) {
		// The task records the paths after a successful AddFiles.
		if (vizcore.AR.isConnected()) {
			return;
		}
		addModelTask(paths);
	}

	/**
	 * Like the open tasks, this task first posts close(). When close() does its clearing,
	 * listOpenFile ends up holding only the paths given here.
	 */
	private void addModelTask(String[] paths) {
		Thread asyncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final CountDownLatch closed = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						vizcore.showProgressBar();
						close();
						closed.countDown();
					}
				});

				try {
					closed.await();
					if (!vizcore.License.isAuthentication()) {
						return;
					}

					int[] options = new int[3];
					options[0] = isUseEdge ? 1 : 0;	// Face Edge Display
					options[1] = isUseUDA ? 1 : 0;	// UDA Support
					options[2] = isUseBody ? 1 : 0;	// Body(Transparent)
					boolean ret = vizcore.lib.AddFiles(paths, options, options.length);

					// GetIDs is called whether or not AddFiles succeeded, and its result is not
					// used here.
					vizcore.lib.GetIDs();

					if (!ret) {
						return;
					}
					//열린 경로들 기록
					for (String path : paths)
					{
						vizcore.listOpenFile.add(path);
					}
				} catch (Exception e) {
					Log.e("VIZCore", "addModelTask : " + e.getMessage());
				} finally {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							vizcore.hideProgressBar();
						}
					});
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						vizcore.setMyGLSurfaceView();
						vizcore.hideProgressBar();
					}
				});
			}
		});
		asyncThread.start();
	}

	/**
	 * Passes the library's model description straight through, with no caching.
	 */
	public String getModelInfo() {
		return vizcore.lib.GetModelInfo();
	}

	/**
	 * 라이브러리를 통해 바다 격자를 켠다
	 *
	 * @param path 바다 격자 파일의 경로
	 */
	public void openShipGrid(String path) {
		// An existing file builds a new grid system and shows it. With no file, a grid built
		// earlier is shown again, and otherwise nothing changes before the redraw.
		File grid = new File(path);
		if (grid.exists()) {
			vizcore.lib.CreateGridSystemFromFile(path);
			vizcore.lib.ShowMarineFrame(true);
		} else {
			if (vizcore.lib.HasGridSystem()) {
				vizcore.lib.ShowMarineFrame(true);
			}
		}
		vizcore.update();
	}

	/**
	 * 라이브러리를 통해 바다 격자를 켰는지 여부를 판단한다
	 *
	 * @return 바다 격자를 라이브러리에서 켰으면 true, 아니면 false
	 */
	public boolean isOpenShipGrid() {
		// Stays false when no grid system exists, without asking the library for its show flag.
		boolean result = false;

		if (vizcore.lib.HasGridSystem()) {
			result = vizcore.lib.GetShowMarine();
		}

		return result;
	}

	/**
	 * 열려있는 바다 격자를 닫는다
	 */
	public void closeShipGrid() {
		// Hiding is skipped when no grid exists, but update() runs either way.
		if (vizcore.lib.HasGridSystem()) {
			vizcore.lib.ShowMarineFrame(false);
		}

		vizcore.update();
	}
}
