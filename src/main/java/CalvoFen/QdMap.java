package CalvoFen;

import MyUtils.MyDirectories;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.ObjectCloner;

import Segy.Segy_2;

import ObvaLix.WorkingSet;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 * An entry level map with minimal features to display SEGY files. Additionally this class
 * provides access to seismic line information within the map.
 */
public class QdMap {
	
	private Vector CultureLayers;
	private Vector SeismicLines;
	private Vector PolygonLayers;
	private MapDisplay MyMap;
	protected JFrame MyParent;
	protected int Incr;
	protected int Bias;
	protected boolean AnnotLn;
	protected boolean AnnotSp;
	public float MaxX, MaxY, MinX, MinY;
	protected CalvoFenSettingsDlg QmDlg;
	protected boolean IsClone;
	private QdMap ParentMap;
	private ArrayList Clones;
	// directories referenced in multiple methods
	private MyDirectories MyDirs;
	private Color SegpColour;

	public QdMap(JFrame parent, CalvoFenSettingsDlg qmdlg, MyDirectories dirs)
	{
		MyParent = parent;
		MyDirs = dirs;
		QmDlg = qmdlg;
		AnnotLn = qmdlg.AnnotLname;
		AnnotSp = qmdlg.AnnotShots;
		SegpColour = null;
		Incr = qmdlg.Incr;
		Bias = qmdlg.Bias;
		CultureLayers = null;
		PolygonLayers = null;
		SeismicLines = new Vector();
		MinX = 1000000000.0f;
		MinY = 1000000000.0f;
		MyMap = null;
		ParentMap = null;
		Clones = null;
		IsClone = false;
	}
	public QdMap(JFrame parent, MyDirectories dirs)
	{
		MyParent = parent;
		MyDirs = dirs;
		QmDlg = null;
		// AnnotLn and AnnotSp keep their default of false in this constructor.
		Incr = 10;
		Bias = 1;
		CultureLayers = null;
		PolygonLayers = null;
		SeismicLines = new Vector();
		MinX = 1000000000.0f;
		MinY = 1000000000.0f;
		MyMap = null;
		ParentMap = null;
		Clones = null;
		IsClone = false;
	}
	public QdMap(JFrame parent, boolean ln, boolean an, int in, int bs, MyDirectories dirs)
	{
		MyParent = parent;
		MyDirs = dirs;
		AnnotLn = ln;
		AnnotSp = an;
		Incr = in;
		Bias = bs;
		CultureLayers = null;
		PolygonLayers = null;
		SeismicLines = new Vector();
		MinX = 1000000000.0f;
		MinY = 1000000000.0f;
		MyMap = null;
		ParentMap = null;
		Clones = null;
		IsClone = false;
	}
	public QdMap(JFrame parent, String path)
	{
		MyParent = parent;
		MyDirs = new MyDirectories();
		AnnotLn = true;
		AnnotSp = true;
		Incr = 10;
		Bias = 1;
		CultureLayers = null;
		PolygonLayers = null;
		SeismicLines = new Vector();
		MinX = 1000000000.0f;
		MinY = 1000000000.0f;
		MyMap = null;
		ParentMap = null;
		Clones = null;
		IsClone = false;
		// This must come last, because the dialog receives this map and may draw it.
		MapSurveyTrackerFile(path);
	}
	
	public QdMap(QdMap parent)
	{
		MyParent = parent.MyParent;
		MyDirs = parent.MyDirs;
		AnnotLn = parent.AnnotLn;
		AnnotSp = parent.AnnotSp;
		Incr = parent.Incr;
		Bias = parent.Bias;
		
		CultureLayers = GetLayerClone(parent.CultureLayers);
		PolygonLayers = GetLayerClone(parent.PolygonLayers);
		try
		{
			// If the deep copy throws, the message is printed and SeismicLines stays null, while
			// the culture and polygon layers keep the shallow copies made just above.
			SeismicLines = null;
			SeismicLines = (Vector)ObjectCloner.deepCopy(parent.SeismicLines);
			
		 if (parent.CultureLayers != null)
		 {
		 	CultureLayers = null;
		 	CultureLayers = (Vector)ObjectCloner.deepCopy(parent.CultureLayers);
		 }
		 if (parent.PolygonLayers != null)
		 {
		 	PolygonLayers = null;
		 	PolygonLayers = (Vector)ObjectCloner.deepCopy(parent.PolygonLayers);
		 }
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
		}
		MinX = parent.MinX;
		MinY = parent.MinY;
		MaxX = parent.MaxX;
		MaxY = parent.MaxY;
		QmDlg = parent.QmDlg;
		ParentMap = parent;
		Clones = null;
		IsClone = true;
		DrawMap();
	}
	/**
	 This replaces the old map Settings with a new one and propagates it to all map
	 clones, so that the clones can work with the same settings. Note this only changes
	 settings that are read from CalvoFenSettings other changes have to be explicitly called.
	 @param Dlg CalvoFenSettings containing changes
	 */
	public void SetQmDlg(CalvoFenSettingsDlg Dlg)
	{
		QmDlg = Dlg;
		if (Clones != null)
		{
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				Clone.QmDlg = Dlg;
				Clones.set(i, Clone);
			}
		}
	}
	public void AddSeismicLine(SegyFile Layer)
	{
		SeismicLines.add(Layer);
		// MinX and MinY start at 1e9 so the first layer sets them; MaxX and MaxY start at the
		// float default 0. The extent only ever widens, and removing layers does not shrink it.
		MinX = Math.min(MinX, Layer.MinX);
		MinY = Math.min(MinY, Layer.MinY);
		MaxX = Math.max(MaxX, Layer.MaxX);
		MaxY = Math.max(MaxY, Layer.MaxY);
		if (Clones != null)
		{
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				// Clones receive this same SegyFile object, not a copy. Each clone also forwards
				// it to its own clones.
				Clone.AddSeismicLine(Layer);
				Clones.set(i, Clone);
			}
		}
	}
	/**
	 * removes superfluous seismic files from the map and draws the map
	 * Broadcasts the change to all clones
	 * @param fnames this is the list of files to be retained
	 */
	public void RebuildMap(String[] fnames)
	{
		Vector Remaining = new Vector();
		boolean match = false;
		for (int j = 0; j < SeismicLines.size(); j++)
		{
//			hunt down the segy file with this name
			SegyFile sgy = (SegyFile) SeismicLines.get(j);
			match = false;
			String lname = sgy.GetLineName();
			for (int i = 0; i < fnames.length; i++)
			{
				// Names must match exactly and are case sensitive. An empty fnames array removes
				// and closes every line.
				if (lname.compareTo(fnames[i]) == 0)
				{
					match = true;
				}
			}
			if (match)
			{
				Remaining.add(sgy);
			}
			else
			{
				// Arrays are closed only for the lines being dropped from this map.
				sgy.CloseArrays();
			}
		}

		SeismicLines.clear();
		SeismicLines = new Vector(Remaining);
		DrawMap();
//		Broadcast this to the clones
		if (Clones != null)
		{
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				Clone.RebuildMap(fnames);
				Clones.set(i, Clone);
			}
		}

	}
	
	public void AddCultureLayer(CultureLayer Layer, boolean draw)
	{
		if (CultureLayers == null)
		{
			CultureLayers = new Vector();
		}
		CultureLayers.add(Layer);
		MinX = Math.min(MinX, Layer.MinX);
		MinY = Math.min(MinY, Layer.MinY);
		MaxX = Math.max(MaxX, Layer.MaxX);
		MaxY = Math.max(MaxY, Layer.MaxY);
		// The draw flag is passed on to the clones as well, so they redraw only when this map
		// does.
		if (draw)
		{
			DrawMap();
		}
		if (Clones != null)
		{
			// all clones have the same layers
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				Clone.AddCultureLayer(Layer, draw);
				Clones.set(i, Clone);
			}
		}
	}
	public void AddPolygonLayer(PolygonLayer Layer)
	{
		if (PolygonLayers == null)
		{
			PolygonLayers = new Vector();
		}
		PolygonLayers.add(Layer);
		MinX = Math.min(MinX, Layer.MinX);
		MinY = Math.min(MinY, Layer.MinY);
		MaxX = Math.max(MaxX, Layer.MaxX);
		MaxY = Math.max(MaxY, Layer.MaxY);
		// Polygon layers always redraw, for this map and for every clone.
		DrawMap();
		if (Clones != null)
		{
			// all clones have the same layers
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				Clone.AddPolygonLayer(Layer);
				Clones.set(i, Clone);
			}
		}
	}
	public boolean AddSegy2D(Segy_2 MapSegy)
	{
		SegyFile sgy = new SegyFile(MapSegy, QmDlg, Bias, Incr, MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
		// Only a readable file is added; the result tells the caller whether it was.
		if (sgy.SegyOk)
		{
			AddSeismicLine(sgy);
		}
		return sgy.SegyOk;
	}
	public void MapSegy2Ds(Vector WorkingSetFiles)
	{
		final ProgressMonitor ProgMon = new ProgressMonitor(MyParent, "Adding 2D Segy File ", null, 0, 100);
		final Add2dTask task = new Add2dTask(WorkingSetFiles, QmDlg, ProgMon);
		task.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Checked on every property change, so cancelling the monitor stops the task at
				// its next progress update.
				if (ProgMon.isCanceled())
				{
					task.cancel(true);
				}
				if ("progress".equals(evt.getPropertyName()))
				{
					ProgMon.setProgress((Integer) evt.getNewValue());
				}
			}
		});

		task.execute();
	}

	public class Add2dTask extends SwingWorker<Void, Integer>
	{
		private Vector WorkingSetFiles;
		private Vector Layers;
		private ProgressMonitor ProgMon;
		private CalvoFenSettingsDlg QmDlg;
		public Add2dTask(Vector wsf, CalvoFenSettingsDlg qmdlg, ProgressMonitor pm)
		{
			WorkingSetFiles = wsf;
			Layers = new Vector();
			QmDlg = qmdlg;
			ProgMon = pm;
		}
		@Override
		public Void doInBackground() throws Exception
		{
			// This sets the handler for every thread in the JVM, not just this worker.
			Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
			int nfiles = WorkingSetFiles.size();
			for (int i = 0; i < nfiles; i++)
			{
				WorkingSet set = (WorkingSet) WorkingSetFiles.get(i);
				if (set.GetSelected())
				{
					Segy_2 MapSegy = new Segy_2(set.GetFile(), true);
					SegyFile layer = new SegyFile(MapSegy, QmDlg, Bias, Incr, MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
					if (layer.SegyOk)
					{
						Layers.add(layer);
					}
					// The Segy_2 is closed whether or not the layer was accepted.
					MapSegy.SegyClose();
				}
				// The multiply comes before the divide so the integer result is a percentage, e.g.
				// 3 files give 33, 66 and then 100. Unselected files still advance the bar. An
				// empty list never sets progress.
				setProgress(100 * (i + 1) / nfiles);
			}
			return null;
		}
		@Override
		public void done()
		{
			ProgMon.close();
			try
			{
				get();
			}
			catch (Exception ex)
			{
				MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
				mue.showException(Thread.currentThread(), ex);
			}
			// Layers are added only on the event thread and only when the task was not cancelled;
			// lines read before a cancel are dropped.
			if (Layers.size() != 0 && !isCancelled())
			{
				for (int i = 0; i < Layers.size(); i++)
				{
					SegyFile layer = (SegyFile) Layers.get(i);
					AddSeismicLine(layer);
				}
			}
			DrawMap();
			// AddSeismicLine has already passed each layer to the clones, so they only need a
			// redraw.
			if (Clones != null)
			{
				for (int i = 0; i < Clones.size(); i++)
				{
					QdMap Clone = (QdMap) Clones.get(i);
					// all properties should be inherited from clones parent
					Clone.DrawMap();
				}
			}

		}

	}
	/**
	 * The QmDlg parameter is the 3D settings dialog and hides the field of the same name.
	 */
	public void AddSegy3D(Segy_2 MapSegy, CalvoFen3DSettingsDlg QmDlg)
	{
		final ProgressMonitor ProgMon = new ProgressMonitor(MyParent, "Reading SEGY 3D", null, 0, 100);
		final Add3dTask task = new Add3dTask(MapSegy, QmDlg, ProgMon);
		task.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (ProgMon.isCanceled())
				{
					task.cancel(true);
				}
				if ("progress".equals(evt.getPropertyName()))
				{
					ProgMon.setProgress((Integer) evt.getNewValue());
				}
			}
		});
		task.execute();
	}
	public class Add3dTask extends SwingWorker<Void, Integer>
	{
		private Segy_2 MapSegy;
		private SegyFile layer;
		private ProgressMonitor ProgMon;
		private CalvoFen3DSettingsDlg QmDlg;
		public Add3dTask(Segy_2 sgy, CalvoFen3DSettingsDlg qmdlg, ProgressMonitor pm)
		{
			MapSegy = sgy;
			layer = null;
			QmDlg = qmdlg;
			ProgMon = pm;
		}
		@Override
		public Void doInBackground()
		{
			// The progress monitor goes to the SegyFile constructor, which reports progress
			// itself. Bias and Incr are not passed for 3D.
			layer = new SegyFile(MapSegy, QmDlg, MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR), ProgMon);
			return null;
		}
		@Override
		public void done()
		{
			// When the monitor was cancelled, the layer is dropped and nothing is drawn.
			if (!ProgMon.isCanceled())
			{
				ProgMon.close();
				if (layer.SegyOk)
				{
					AddSeismicLine(layer);
					DrawMap();
					if (Clones != null)
					{
						for (int i = 0; i < Clones.size(); i++)
						{
							QdMap Clone = (QdMap) Clones.get(i);
							// all properties should be inherited from clones parent
							Clone.DrawMap();
						}
					}
				}
			}
		}

	}
	protected void ReadCultureFile()
	{
		CultureLayer layer = new CultureLayer(MyParent, MyDirs);
		if (layer.ReadCultureFile(MyParent))
		{
			AddCultureLayer(layer, true);
			DrawMap();
			if (Clones != null)
			{
				// all clones have the same layers
				for (int i = 0; i < Clones.size(); i++)
				{
					QdMap Clone = (QdMap) Clones.get(i);
					Clone.DrawMap();
				}
			}
		}
	}

	protected void ImportPolygon()
	{
		ImportPolygonDlg dlg = new ImportPolygonDlg(this.MyParent, MyDirs);
		// Proceeds only when a colour was chosen in the dialog. The selected format index is
		// passed through as the format code.
		if (dlg.SelectedColour != null)
		{
			PolygonLayer layer = new PolygonLayer(false);
			if (layer.ReadPolygonFile(dlg.InputFile.getText(), dlg.SelectedColour, dlg.InputFormat.getSelectedIndex()))
			{
				AddPolygonLayer(layer);
				DrawMap();
				if (Clones != null)
				{
					// all clones have the same layers
					for (int i = 0; i < Clones.size(); i++)
					{
						QdMap Clone = (QdMap) Clones.get(i);
						Clone.DrawMap();
					}
				}
			}
		}

	}

	/**
	 * if a filename has been associated with the map then the user is prompted to map it
	 * @param path address of Survey Tracker File
	 */
	private void MapSurveyTrackerFile(String path)
	{
		ImportSegp1Dlg dlg = new ImportSegp1Dlg(this, path);
		if (dlg.Ok)
		{
			SegpColour = dlg.GetColour();
			DrawMap();
		}
	}

	public void ReadSegp1File()
	{
		ImportSegp1Dlg dlg = new ImportSegp1Dlg(this, MyDirs);
		if (dlg.Ok)
		{
			SegpColour = dlg.GetColour();
			DrawMap();
		}
	}

	public void DrawMap()
	{
		Point pt = MyParent.getLocation();
		// The new window reuses the position of the old one only when the old one is visible;
		// otherwise it opens at the parent frame's location.
		if (MyMap != null && MyMap.isVisible())
		{
			pt = MyMap.getLocation();
			MyMap.setVisible(false);
			MyMap.dispose();
		}
		MyMap = new MapDisplay(MinX, MinY, MaxX, MaxY, AnnotLn, AnnotSp, Incr, Bias, this, pt, MyDirs);
		if (SegpColour != null)
		{
			// The Segp colour must be set before drawing so that it is applied.
			MyMap.SetSegpColour(SegpColour);
		}
		MyMap.DrawMap(SeismicLines, CultureLayers, PolygonLayers);
	}
	public BufferedImage GetImageBuffer()
	{
		// This needs DrawMap to have run at least once, since MyMap is null until then.
		return MyMap.GetImageBuffer();
	}
	/**
	 * When no line name matches, sgy still holds the last line scanned, so that line's value is
	 * returned; -1 comes back only for an empty map. The other per-line getters below follow the
	 * same rule.
	 */
	public int GetSpByte(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.SpByte;
		}
		else
		{
			return -1;
		}
	}
	public int GetSpFormat(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.SpFormat;
		}
		else
		{
			return -1;
		}
	}
	public float GetPixelsPerMetre()
	{
		if (MyMap != null)
		{
			return MyMap.GetPixelsPerMetre();
		}
		else
		{
			// Returns -1 before the first draw.
			return -1;
		}
	}

	/**
	 * Byte location of the X coordinate in the trace header of the named file on the map
	 * @param lname Name of Seismic line concerned
	 * @return X byte location, -1 if there are no seismic lines on the map
	 */
	public int GetXbyte(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.Xbyte;
		}
		else
		{
			return -1;
		}
	}
	public int GetYbyte(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.Ybyte;
		}
		else
		{
			return -1;
		}
	}
	public int GetXyFormat(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.XyFormat;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * For a 3D dataset return the byte location where the inline data is stored, this is only reliable
	 * when located by line name
	 * @param lname executing segy file name
	 * @return where the inline number is held in the trace header. Returns -1 if there are no
	 *         seismic lines on the map
	 */
	public int GetInlineByte(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);

			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.InlineByte;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * as for inline
	 * @param lname - segy file to be located
	 * @return xline number location
	 */
	public int GetXlineByte(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.XlineByte;
		}
		else
		{
			return -1;
		}
	}
	public int GetInlXlnFormat(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.InlXlnFormat;
		}
		else
		{
			return -1;
		}
	}
	/**
	 * Coordinate scalar of the named file on the map
	 * @param lname Name of segy3D working set file to be queried
	 * @return Multiplying scalar, 1 if there are no seismic lines on the map
	 */
	public float GetXyScalar(String lname)
	{
		SegyFile sgy = null;
		for (int i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(lname) == 0)
			{
				break;
			}
		}
		if (sgy != null)
		{
			return sgy.XyScalar;
		}
		else
		{
			// Returns 1 for an empty map, so multiplying by the result leaves coordinates
			// unchanged.
			return 1.0f;
		}
	}
	public Vector GetLayerClone(Vector layer)
	{
		if (layer != null)
		{
			// Vector.clone is shallow: the vector is new but the layers are shared.
			return (Vector) layer.clone();
		}
		return null;
	}

	/**
	 * Distribute a list of the polygon files currently plotted on the map
	 * @return vector of polygon layers
	 */
	public Vector GetPolygonLayers()
	{
		if (PolygonLayers == null || PolygonLayers.size() == 0)
		{
			// Shows an error and returns null when there are no polygon layers; otherwise returns
			// the live vector, not a copy.
			JOptionPane.showMessageDialog(MyParent, "No polygon layers on map", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return PolygonLayers;
	}
	/**
	 * returns a 3D volume, nominated by its path.
	 * 3D volumes do not correspond directly to working set files
	 * @param path the full path
	 * @return SegyFile3D
	 */
	public SegyFile Get3dVolume(String path)
	{
		int i;
		Vector volumes = Get3dVolumes();
		if (volumes == null)
		{
			return null;
		}
		for (i = 0; i < volumes.size(); i++)
		{
			SegyFile volume = (SegyFile) volumes.get(i);
			// The path must equal the stored path exactly.
			if (volume.GetPath().equals(path))
			{
				return volume;
			}
		}
		return null;
	}
	/**
	 * Returns a list of segy files on the map that have 3D geometry . This method does not check if the
	 * SEGY file supports contouring - the matrix may be too large.
	 * @return vector of SegyFile3D objects
	 */
	public Vector Get3dVolumes()
	{
		int i;
		SegyFile vol;
		// Returns null after a dialog when the map is empty, but returns an empty vector when
		// there are lines and none of them is 3D.
		if (SeismicLines == null || SeismicLines.size() == 0)
		{
			JOptionPane.showMessageDialog(MyParent, "No Seismic data on map", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Vector Vols = new Vector();
		for (i = 0; i < SeismicLines.size(); i++)
		{
			vol = (SegyFile) SeismicLines.get(i);
			if (vol.Is3D)
			{
				Vols.add(vol);
			}
		}
		return Vols;
	}
	/**
	 * Opens a dialog to delete a single layer from the map
	 */
	protected void DeleteLayer()
	{
		new DeleteLayerDlg(this, this.MyMap, this.SeismicLines, this.CultureLayers,
				this.PolygonLayers);

	}
	public void DeleteLayer(String name)
	{
		CultureLayer layer;
		if (CultureLayers == null)
		{
			return;
		}
		for (int i = 0; i < CultureLayers.size(); i++)
		{
			layer = (CultureLayer) CultureLayers.get(i);
			// Only the first culture layer with this name is removed. There is no redraw and no
			// change to the clones.
			if (layer.GetLayerName().equals(name))
			{
				CultureLayers.removeElementAt(i);
				break;
			}
		}

	}
	/**
	 * Removes an entry from SeismicLines
	 * @param indx position of the seismic line
	 */
	protected void RemoveSeismicLine(int indx)
	{
		SegyFile sgy = (SegyFile) SeismicLines.get(indx);
		sgy.CloseArrays();
		SeismicLines.removeElementAt(indx);
		// keep it up to date
		DrawMap();
		if (Clones != null)
		{
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				// The clone's deep-copied list is replaced by a shallow copy of this list, so from
				// here on the clone holds the same SegyFile objects as the parent.
				Clone.SeismicLines = GetLayerClone(SeismicLines);
				Clones.set(i, Clone);
				Clone.DrawMap();
			}
		}

	}
	protected void RemoveCultureLayer(int indx)
	{
		// Requires culture layers to exist and indx to be in range.
		CultureLayers.removeElementAt(indx);
		// keep it up to date
		DrawMap();
		if (Clones != null)
		{
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				Clone.CultureLayers = GetLayerClone(CultureLayers);
				Clones.set(i, Clone);
				Clone.DrawMap();
			}
		}
	}
	protected void RemovePolygonLayer(int indx)
	{
		PolygonLayers.removeElementAt(indx);
		// keep it up to date
		DrawMap();
		if (Clones != null)
		{
			for (int i = 0; i < Clones.size(); i++)
			{
				QdMap Clone = (QdMap) Clones.get(i);
				Clone.PolygonLayers = GetLayerClone(PolygonLayers);
				Clones.set(i, Clone);
				Clone.DrawMap();
			}
		}
	}
	/**
	 * 
	 * @param fname
	 * @return true if the file is on the map and shown
	 */
	public boolean FileOnMap(String fname)
	{
		boolean found = false;
		int i;
		SegyFile sgy = null;
		for (i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().equals(fname))
			{
				// Gives the line's Show flag, or false when no line has this name.
				found = sgy.Show;
				break;
			}
		}
		return found;
	}
	/**
	 * Is the file a 3D volume
	 * @param fname
	 * @return true if 3D
	 */
	public boolean FileIs3D(String fname)
	{
		boolean Is3D = false;
		int i;
		SegyFile sgy = null;
		for (i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(fname) == 0)
			{
				Is3D = sgy.Is3D;
				break;
			}
		}
		return Is3D;
	}
	
	/**
	 * check whether seg-p1 type file
	 * @param fname Name to check
	 * @return true if file is p1 based
	 */
	public boolean FileIsSegp1(String fname)
	{
		boolean IsSegp1 = false;
		int i;
		SegyFile sgy = null;
		for (i = 0; i < SeismicLines.size(); i++)
		{
			sgy = (SegyFile) SeismicLines.get(i);
			if (sgy.GetLineName().compareTo(fname) == 0)
			{
				IsSegp1 = sgy.Segp1;
				break;
			}
		}
		return IsSegp1;	
	}
	/**
	 * how many segy file objects are on the map
	 * @return number of segy files on the map
	 */
	public int SegyFileCount()
	{
		return SeismicLines.size();
	}
	public SegyFile GetSegp1File(int indx)
	{
		SegyFile sgy = (SegyFile) SeismicLines.get(indx);
		// Returns null for lines that are not Segp1; indx must be in range.
		if (sgy.Segp1)
		{
			return sgy;
		}
		else
		{
			return null;
		}
	}
	
	public boolean IsActive()
	{
		if (this.MyMap != null && this.MyMap.isVisible())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public void HideMap()
	{
		// Requires the map to have been drawn.
		this.MyMap.setVisible(false);
	}
	protected void CreateClone()
	{
		if (Clones == null)
		{
			Clones = new ArrayList();
		}
		// The new clone draws its own window during construction.
		QdMap Clone = new QdMap(this);
		Clones.add(Clone);
	}
	/**
	 * A clone asks its parent to close it. A parent closes its own lines and window but leaves its
	 * clones open.
	 */
	protected void CloseArrays()
	{
		if (IsClone)
		{
			ParentMap.RemoveClone(this);
		}
		else
		{
			for (int i = 0; i < SeismicLines.size(); i++)
			{
				SegyFile sgy = (SegyFile) SeismicLines.get(i);
				sgy.CloseArrays();
			}
			MyMap.setVisible(false);
			MyMap.dispose();
		}

	}
	private void RemoveClone(QdMap Clone)
	{
		for (int i = 0; i < Clone.SeismicLines.size(); i++)
		{
			SegyFile sgy = (SegyFile) Clone.SeismicLines.get(i);
			sgy.CloseArrays();
		}
		Clone.MyMap.setVisible(false);
		Clone.MyMap.dispose();
		Clones.remove(Clone);
		if (Clones.isEmpty())
		{
			// Clones is reset to null when empty, because every broadcast loop uses null to mean
			// no clones.
			Clones = null;
		}

	}
	public JFrame GetParent()
	{
		return MyParent;
	}
}
