/*
 * Stores recording files on local disk for the embedded database, building on
 * AbstractStorageManager for path resolution and writing. A read hands out a file only after
 * checking that it exists, that its manifest is present and that the manifest hash matches the one
 * in the RecordingFile. Creating and updating a file both go through the inherited
 * storeRecordingFile. Recording import is delegated to a LocalRecordingImporter set to store a
 * patient per recording. Clearing, card-bin import and every export throw
 * UnsupportedOperationException, and SEMA file import is reported as not allowed.
 */
package ch.schiller.japi.persistence.embedded.storage;

import ch.schiller.commons.service.EServiceType;
import ch.schiller.ecg.fileformat.spi.IRecordingFileWriter;
import ch.schiller.ecg.fileformat.spi.RecordingFileHelper;
import ch.schiller.ecg.fileformat.spi.model.RecordingData;
import ch.schiller.ecg.pdms.model.EFileFormat;
import ch.schiller.ecg.pdms.model.ERecordingType;
import ch.schiller.ecg.pdms.model.Patient;
import ch.schiller.ecg.pdms.model.Recording;
import ch.schiller.ecg.pdms.model.RecordingFile;
import ch.schiller.ecg.pdms.model.Visit;
import ch.schiller.persistence.spi.storage.AbstractStorageManager;
import ch.schiller.persistence.spi.storage.IProgressListener;
import ch.schiller.persistence.spi.storage.LocalFileCorruptException;
import ch.schiller.persistence.spi.storage.LocalFileFuture;
import ch.schiller.persistence.spi.storage.LocalRecordingImporter;
import ch.schiller.persistence.spi.storage.manifest.ManifestHelper;
import ch.schiller.persistence.spi.storage.manifest.ManifestObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.function.Consumer;

/**
 * Storage Manager for embedded databases.
 */
public final class EmbeddedStorageManager extends AbstractStorageManager {
	// <editor-fold defaultstate="collapsed" desc="storage api">
	/** {@inheritDoc} */
	public Future<Path> getFileForRead(final RecordingFile recordingFile,
			final IProgressListener progressListener) {
		// The path is resolved from the file name alone. Files.notExists is true only when the
		// file is known to be absent, so a file whose existence cannot be determined moves on to
		// the manifest check.
		final Path localFile = getLocalStoragePath(recordingFile.getFilename(), false);
		if (Files.notExists(localFile)) {
			throw new LocalFileCorruptException("Recording file is missing", localFile);
		}
		try {
			ManifestObject manifest = ManifestHelper.getManifest(localFile);
			if (manifest == null) {
				throw new LocalFileCorruptException("Manifest file is missing", localFile);
			}
			// Objects.equals treats two null hashes as equal, so a record without a hash matches a
			// manifest without one.
			if (!Objects.equals(manifest.getFilehash(), recordingFile.getFilehash())) {
				throw new LocalFileCorruptException("The local file hash does not match the one stored in the database", localFile);
			}
		} catch (final IOException iex) {
			// I/O errors while reading the manifest become the same corruption exception, keeping
			// the local path and the cause.
			throw new LocalFileCorruptException("Error while checkin local file consistency", localFile, iex);
		}
		// All checks run before this line, so the Future is created only for a path that passed
		// them.
		return new LocalFileFuture(localFile);
	}

	@Override
	public RecordingFile storeRecordingFile(final RecordingFile recordingFile,
			final RecordingData recordingData) throws IOException {
		// we do not check if the recording already exists
		return super.storeRecordingFile(recordingFile, recordingData);
	}

	public void updateRecordingFile(final RecordingFile recordingFile,
			final RecordingData recordingData) throws IOException {
		// Only rewrites a file that is already there. !Files.notExists is true both when the file
		// exists and when its existence cannot be determined, so only a file known to be absent
		// raises the IOException.
		final Path localStoragePath = getLocalStoragePath(recordingFile.getFilename(), false);
		if (!Files.notExists(localStoragePath)) {
			super.storeRecordingFile(recordingFile, recordingData);
		} else {
			throw new IOException("Recording file does not exist: "
					+ localStoragePath);
		}
	}

	public RecordingFile createRecordingFile(final RecordingData recordingData)
			throws IOException {
		// The writer is chosen from the SEMA3 format plus the data's recording type, and that
		// writer builds the file name.
		final IRecordingFileWriter fileWriter = RecordingFileHelper.
				lookupFileWriter(EFileFormat.SEMA3, recordingData.getRecordingType());
		final String fileName = fileWriter.buildFileName(recordingData);
		final RecordingFile generatedFile = new RecordingFile();
		generatedFile.setFilename(fileName);
		generatedFile.setFiletype(EFileFormat.SEMA3);
		// Only name and file type are set before storing. The call goes through this class's
		// override, which does not check for an existing file of the same name.
		return storeRecordingFile(generatedFile, recordingData);
	}

	/** {@inheritDoc} */
	public void clearLocalData() {
		// Local data cannot be cleared here; every call throws.
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	public boolean isSemaFileImportAllowed() {
		// Reports to callers that SEMA file import is not offered by this manager.
		return false;
	}

	public ERecordingType importRecording(final Recording notUsed,
			final Path importFile) throws IOException {
		// A fresh importer is made on each call with per-recording patient storage switched on,
		// and the recording argument is passed on unchanged.
		final LocalRecordingImporter importer = new LocalRecordingImporter();
		importer.setStorePatientPerRecording(true);
		return importer.importRecording(notUsed, importFile);
	}

	public List<ERecordingType> importCardbin(final Path importFile, final Patient patient,
			final Visit visit, final boolean skipShortRecordings) throws IOException {
		throw new UnsupportedOperationException();
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="service methods">
	/** {@inheritDoc} */
	public EServiceType getServiceType() {
		// Marks this manager as the local service type.
		return EServiceType.Local;
	}

	/** {@inheritDoc} */
	public void exportRecordingAsSema3(final Recording recording, final Path targetDirectory) throws IOException {
		// Each export format throws here, so no recording can be exported through this manager.
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	public void exportRecordingAsDicom(final Recording recording, final Consumer<RecordingData> filterConsumer,
			final Path targetDirectory) throws IOException {
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	public void exportRecordingAsAecg(final Recording recording, final Consumer<RecordingData> filterConsumer,
			final Path targetDirectory) throws IOException {
		throw new UnsupportedOperationException();
	}
	// </editor-fold>
}
