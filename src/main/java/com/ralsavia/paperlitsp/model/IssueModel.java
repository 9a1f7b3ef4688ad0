package com.ralsavia.paperlitsp.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.Date;

/**
 * Contenitore per il modello dell'edizione
 */
public class IssueModel implements Parcelable {

	/**
	 * The parcel layout is fixed by writeToParcel and the Parcel constructor. Any new field must
	 * be written and read at the same position in both.
	 */
	private String publicationCode;
	private String issueCode;
	private String title;
	private String subtitle;
	private String description;
	private String summary;
	private Uri coverUri;
	private int position;
	private String folioId;
	private IssueStatus type;
	private boolean locked;
	private String webUrl;
	private String storagePath;
	private Date publishDate;
	private boolean free;
	private String productId;
	private String accessType;
	private boolean purchased;
	private boolean readable;
	private String sortKey;
	private boolean available;
	private String format;

	// utilizzato per ricavare una copia dell'oggetto
	public static IssueModel copyOf(IssueModel model) {
		// Values are read through the getters, so a null type or cover comes out as
		// IssueStatus.NULL or Uri.EMPTY in the copy. Reading also stores those defaults in the
		// source. The Uri and Date references are shared with the source, not duplicated.
		IssueModel newModel = new IssueModel(model.getPublicationCode(), model.getIssueCode());
		newModel.subtitle = model.getSubtitle();
		newModel.description = model.getDescription();
		newModel.summary = model.getSummary();
		newModel.coverUri = model.getCoverUri();
		newModel.position = model.getPosition();
		newModel.folioId = model.getFolioId();
		newModel.type = model.getType();
		newModel.locked = model.isLocked();
		newModel.webUrl = model.getWebUrl();
		newModel.storagePath = model.getStoragePath();
		newModel.publishDate = model.getPublishDate();
		newModel.free = model.isFree();
		newModel.productId = model.getProductId();
		newModel.accessType = model.getAccessType();
		newModel.purchased = model.getPurchased();
		newModel.readable = model.isReadable();
		newModel.title = model.getTitle();
		newModel.available = model.isAvailable();
		newModel.sortKey = model.getSortKey();
		newModel.format = model.getFormat();
		return newModel;
	}

	// costruttore standard
	public IssueModel() {
	}

	// costruttore con codice della pubblicazione e codice dell'edizione
	public IssueModel(String publicationCode, String issueCode) {
		this.issueCode = issueCode;
		this.publicationCode = publicationCode;
	}

	// modifica il tipo di edizione
	public void setType(IssueStatus type) {
		this.type = type;
	}

	/**
	 * Restituisce il tipo di edizione
	 *
	 * @return
	 */
	public IssueStatus getType() {
		// Lazy default: the first call stores IssueStatus.NULL in the field. The getter never
		// returns null, so writeToParcel always has a constant name to write.
		if (type == null) {
			type = IssueStatus.NULL;
		}
		return type;
	}

	/**
	 * Restituisce il codice dell'edizione
	 *
	 * @return
	 */
	public String getIssueCode() {
		return issueCode;
	}

	/**
	 * imposta il titolo dell'edizione
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Restituisce il titolo dell'edizione
	 *
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Restituisce la data di pubblicazione dell'edizione
	 *
	 * @return
	 */
	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * Restituisce il codice della pubblicazione di cui fa parte l'edizione
	 *
	 * @return
	 */
	public String getPublicationCode() {
		return publicationCode;
	}

	/**
	 * imposta il sottotitolo dell'edizione
	 *
	 * @param subtitle
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Restituisce il sottotitolo dell'edizione
	 *
	 * @return
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * imposta il descrizione dell'edizione
	 *
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Restituisce il descrizione dell'edizione
	 *
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * imposta il sommario dell'edizione
	 *
	 * @param summary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Restituisce il sommario dell'edizione
	 *
	 * @return
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * imposta il percorso dell'immagine di copertina dell'edizione
	 *
	 * @param coverUri
	 */
	public void setCoverUri(Uri coverUri) {
		this.coverUri = coverUri;
	}

	/**
	 * Restituisce il percorso dell'immagine di copertina dell'edizione
	 *
	 * @return
	 */
	public Uri getCoverUri() {
		// Same lazy default as getType. Null is replaced by Uri.EMPTY and kept, so callers and
		// writeToParcel can call toString without a null check.
		if (coverUri == null) {
			coverUri = Uri.EMPTY;
		}
		return coverUri;
	}

	/**
	 * Imposta la posizione dell'edizione nella lista delle edizioni
	 *
	 * @param position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Restituisce la posizione dell'edizione nella lista delle edizioni
	 *
	 * @return
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Restituisce il percorso di storage dell'edizione
	 *
	 * @return
	 */
	public String getStoragePath() {
		return storagePath;
	}

	/**
	 * Imposta il percorso di storage dell'edizione
	 *
	 * @param storagePath
	 */
	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	/**
	 * Permette di ricavare l'id del folio relativo all'edizione
	 *
	 * @return
	 */
	public String getFolioId() {
		return folioId;
	}

	/**
	 * Permette di impostare l'id del folio relativo all'edizione
	 *
	 * @param folioId
	 */
	public void setFolioId(String folioId) {
		this.folioId = folioId;
	}

	/**
	 * Permette di indicare se l'edizione è bloccata oppure no
	 *
	 * @param locked
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Permette di verificare se l'edizione è bloccata oppure no
	 *
	 * @return
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Imposta lo stato free dell'edizione
	 *
	 * @param free
	 */
	public void setFree(boolean free) {
		this.free = free;
		// Setting free also forces accessType to "free"; clearing it leaves accessType as it was.
		// A later setAccessType call overrides this.
		if (this.free) {
			accessType = "free";
		}
	}

	/**
	 * Restituisce un boolean che indica se l'edizione è free o no
	 *
	 * @return
	 */
	public boolean isFree() {
		return free;
	}

	/**
	 * Restituisce l'id del prodotto in store
	 *
	 * @return
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * Imposta l'id del prodotto in store
	 *
	 * @param productId
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Restituisce il tipo di accesso all'edizione
	 *
	 * @return
	 */
	public String getAccessType() {
		return accessType;
	}

	/**
	 * Imposta il tipo di accesso all'edizione
	 *
	 * @param accessType
	 */
	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	/**
	 * Permette di impostare l'url web dell'edizione
	 *
	 * @param url
	 */
	public void setWebUrl(String url) {
		this.webUrl = url;
	}

	/**
	 * Restituisce l'url web dell'edizione
	 *
	 * @return
	 */
	public String getWebUrl() {
		return webUrl;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	/**
	 * Boxed return over a primitive field, so it is never null.
	 */
	public Boolean getPurchased() {
		return purchased;
	}

	/**
	 * Passing null throws NullPointerException when it is unboxed into the primitive field.
	 */
	public void setPurchased(Boolean purchased) {
		this.purchased = purchased;
	}

	public boolean isReadable() {
		return readable;
	}

	/**
	 * Same as setPurchased: null is not accepted.
	 */
	public void setReadable(Boolean readable) {
		this.readable = readable;
	}

	/**
	 * Restituisce il formato dell'edizione (pdf, folio, hpub), che sceglie il lettore
	 */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	/**
	 * Ricrea un oggetto IssueModel partendo da un Parcel
	 *
	 * @param in
	 *            il Parcel da utilizzare
	 */
	private IssueModel(Parcel in) {
		// Must read in exactly the order writeToParcel writes. Booleans travel as a byte where 1
		// means true.
		issueCode = in.readString();
		publicationCode = in.readString();
		title = in.readString();
		subtitle = in.readString();
		description = in.readString();
		summary = in.readString();
		coverUri = Uri.parse(in.readString());
		position = in.readInt();
		folioId = in.readString();
		// valueOf expects the constant name. writeToParcel sends getType().toString(), so
		// IssueStatus must keep toString equal to the name.
		type = IssueStatus.valueOf(in.readString());
		locked = in.readByte() == 1;
		webUrl = in.readString();
		storagePath = in.readString();
		// publishDate travels as a Serializable and may be null.
		publishDate = (Date) in.readSerializable();
		free = in.readByte() == 1;
		productId = in.readString();
		accessType = in.readString();
		purchased = in.readByte() == 1;
		readable = in.readByte() == 1;
		sortKey = in.readString();
		format = in.readString();
		available = in.readByte() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(issueCode);
		dest.writeString(publicationCode);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(description);
		dest.writeString(summary);
		// getCoverUri and getType are used instead of the fields, so null values are written as
		// their defaults.
		dest.writeString(getCoverUri().toString());
		dest.writeInt(position);
		dest.writeString(folioId);
		dest.writeString(getType().toString());
		dest.writeByte((byte) (locked ? 1 : 0));
		dest.writeString(webUrl);
		dest.writeString(storagePath);
		dest.writeSerializable(publishDate);
		dest.writeByte((byte) (free ? 1 : 0));
		dest.writeString(productId);
		dest.writeString(accessType);
		dest.writeByte((byte)(purchased ? 1 : 0));
		dest.writeByte((byte)(readable ? 1 : 0));
		dest.writeString(sortKey);
		dest.writeString(format);
		dest.writeByte((byte)(available ? 1 : 0));


	}

	// Creator per ricreare l'oggetto da un Parcel
	public static final Parcelable.Creator<IssueModel> CREATOR = new Parcelable.Creator<IssueModel>() {
		public IssueModel createFromParcel(Parcel in) {
			return new IssueModel(in);
		}

		public IssueModel[] newArray(int size) {
			return new IssueModel[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}
		IssueModel model = (IssueModel) o;
		// Codes match ignoring case. Position, readable, purchased and type must also agree, so
		// the same issue at a different position is not equal.
		return model.getPublicationCode().equalsIgnoreCase(publicationCode)
				&& model.getIssueCode().equalsIgnoreCase(issueCode)
				&& model.getPosition() == position
				&& model.isReadable() == readable
				&& model.getPurchased() == purchased
				&& model.getType().equals(getType());
	}

	/**
	 * Permette di verifica se il modello dell'edizione corrisponde all'edizione di riferimento
	 * @param ppIssue
	 * @return
	 */
	public boolean matchesIssue(PPIssue ppIssue) {
		// Unlike equals, this checks only the two codes and compares them case-sensitively. A null
		// issue returns false.
		return (ppIssue != null) && ppIssue.getPublicationCode().equals(publicationCode) && ppIssue.getIssueCode().equals(issueCode);
	}
}
