#!/usr/bin/env python3
# Makes src/main/assets/chennaitt8.db, the database that Database.createDataBase copies on first
# start: the stations of the four lines and a sample of their trains (not the full timetable).
# Run from the project's root: python3 db/chennaitt8.py
import os
import sqlite3

# code, English, Hindi, Tamil, latitude, longitude
STATIONS = [
    ("MSB", "Chennai Beach", "चेन्नई बीच", "சென்னைக் கடற்கரை", 13.0925, 80.2920),
    ("MSF", "Chennai Fort", "चेन्नई फोर्ट", "சென்னைக் கோட்டை", 13.0830, 80.2870),
    ("MPK", "Chennai Park", "चेन्नई पार्क", "சென்னைப் பூங்கா", 13.0810, 80.2735),
    ("MS", "Chennai Egmore", "चेन्नई एग्मोर", "சென்னை எழும்பூர்", 13.0780, 80.2610),
    ("MSC", "Chetpet", "चेटपेट", "சேத்துப்பட்டு", 13.0720, 80.2420),
    ("NBK", "Nungambakkam", "नुंगमबक्कम", "நுங்கம்பாக்கம்", 13.0590, 80.2370),
    ("MKK", "Kodambakkam", "कोडम्बक्कम", "கோடம்பாக்கம்", 13.0500, 80.2300),
    ("MBM", "Mambalam", "माम्बलम", "மாம்பலம்", 13.0380, 80.2290),
    ("SP", "Saidapet", "सैदापेट", "சைதாப்பேட்டை", 13.0230, 80.2230),
    ("GDY", "Guindy", "गिंडी", "கிண்டி", 13.0090, 80.2130),
    ("STM", "St. Thomas Mount", "सेंट थॉमस माउंट", "பரங்கிமலை", 12.9950, 80.1990),
    ("MN", "Meenambakkam", "मीनम्बक्कम", "மீனம்பாக்கம்", 12.9870, 80.1760),
    ("PV", "Pallavaram", "पल्लावरम", "பல்லாவரம்", 12.9680, 80.1500),
    ("CMP", "Chromepet", "क्रोमपेट", "குரோம்பேட்டை", 12.9520, 80.1410),
    ("TBM", "Tambaram", "ताम्बरम", "தாம்பரம்", 12.9250, 80.1170),
    ("VDR", "Vandalur", "वंडलूर", "வண்டலூர்", 12.8920, 80.0810),
    ("GI", "Guduvancheri", "गुडुवांचेरी", "கூடுவாஞ்சேரி", 12.8450, 80.0600),
    ("SKL", "Singaperumal Koil", "सिंगपेरुमाल कोइल", "சிங்கப்பெருமாள் கோவில்", 12.7600, 80.0050),
    ("CGL", "Chengalpattu", "चेंगलपट्टू", "செங்கல்பட்டு", 12.6920, 79.9760),
    ("WJ", "Walajabad", "वालाजाबाद", "வாலாஜாபாத்", 12.7900, 79.8250),
    ("CJ", "Kanchipuram", "कांचीपुरम", "காஞ்சிபுரம்", 12.8360, 79.7100),
    ("TMLP", "Thirumalpur", "तिरुमलपुर", "திருமால்பூர்", 12.9510, 79.6560),
    ("PKNM", "Park Town", "पार्क टाउन", "பூங்கா நகர்", 13.0840, 80.2750),
    ("MCPT", "Chintadripet", "चिंताद्रिपेट", "சிந்தாதிரிப்பேட்டை", 13.0740, 80.2700),
    ("MCPK", "Chepauk", "चेपॉक", "சேப்பாக்கம்", 13.0640, 80.2800),
    ("MTCN", "Tiruvallikeni", "तिरुवल्लिकेणी", "திருவல்லிக்கேணி", 13.0560, 80.2780),
    ("MLHS", "Light House", "लाइट हाउस", "கலங்கரை விளக்கம்", 13.0390, 80.2760),
    ("MTMY", "Thirumayilai", "तिरुमयिलै", "திருமயிலை", 13.0320, 80.2660),
    ("MNDY", "Mandaveli", "मंदावेली", "மந்தைவெளி", 13.0250, 80.2620),
    ("GWYR", "Greenways Road", "ग्रीनवेज़ रोड", "கிரீன்வேஸ் சாலை", 13.0160, 80.2560),
    ("KTPM", "Kotturpuram", "कोट्टूरपुरम", "கோட்டூர்புரம்", 13.0150, 80.2420),
    ("KSTA", "Kasturba Nagar", "कस्तूरबा नगर", "கஸ்தூரிபாய் நகர்", 13.0040, 80.2440),
    ("MIDN", "Indira Nagar", "इंदिरा नगर", "இந்திரா நகர்", 12.9960, 80.2470),
    ("MTMR", "Thiruvanmiyur", "तिरुवान्मियूर", "திருவான்மியூர்", 12.9860, 80.2490),
    ("TRMN", "Taramani", "तारामणि", "தரமணி", 12.9860, 80.2410),
    ("PRGD", "Perungudi", "पेरुंगुडी", "பெருங்குடி", 12.9710, 80.2420),
    ("VLCY", "Velacherry", "वेलाचेरी", "வேளச்சேரி", 12.9790, 80.2210),
    ("MAS", "Chennai Central", "चेन्नई सेंट्रल", "சென்னை சென்ட்ரல்", 13.0825, 80.2755),
    ("BBQ", "Basin Bridge", "बेसिन ब्रिज", "பேசின் பாலம்", 13.1030, 80.2700),
    ("VJM", "Vyasarpadi Jeeva", "व्यासरपाडी जीवा", "வியாசர்பாடி ஜீவா", 13.1150, 80.2560),
    ("PER", "Perambur", "पेरम्बूर", "பெரம்பூர்", 13.1080, 80.2440),
    ("VLK", "Villivakkam", "विल्लिवाक्कम", "வில்லிவாக்கம்", 13.1090, 80.2050),
    ("KOTR", "Korattur", "कोरट्टूर", "கொரட்டூர்", 13.1150, 80.1850),
    ("ABU", "Ambattur", "अंबत्तूर", "அம்பத்தூர்", 13.1150, 80.1550),
    ("AVD", "Avadi", "आवडी", "ஆவடி", 13.1160, 80.1010),
    ("PAB", "Pattabiram", "पट्टाभिराम", "பட்டாபிராம்", 13.1230, 80.0600),
    ("TI", "Tiruninravur", "तिरुनिन्रवूर", "திருநின்றவூர்", 13.1150, 80.0270),
    ("TRL", "Tiruvallur", "तिरुवल्लूर", "திருவள்ளூர்", 13.1440, 79.9100),
    ("KBT", "Kadambattur", "कडम्बत्तूर", "கடம்பத்தூர்", 13.1000, 79.8560),
    ("TO", "Tiruvalangadu", "तिरुवालंगाडु", "திருவாலங்காடு", 13.1310, 79.7740),
    ("AJJ", "Arakkonam", "अरक्कोणम", "அரக்கோணம்", 13.0840, 79.6700),
    ("TRT", "Tiruttani", "तिरुत्तानी", "திருத்தணி", 13.1770, 79.6150),
    ("KOK", "Korukkupet", "कोरुक्कुपेट", "கொருக்குப்பேட்டை", 13.1190, 80.2780),
    ("TNP", "Tondiarpet", "टोंडियारपेट", "தண்டையார்பேட்டை", 13.1270, 80.2890),
    ("TVT", "Tiruvottiyur", "तिरुवोट्टियूर", "திருவொற்றியூர்", 13.1600, 80.3000),
    ("WCN", "Wimco Nagar", "विम्को नगर", "விம்கோ நகர்", 13.1790, 80.3070),
    ("ENR", "Ennore", "एन्नोर", "எண்ணூர்", 13.2160, 80.3180),
    ("MJR", "Minjur", "मिंजूर", "மீஞ்சூர்", 13.2790, 80.2600),
    ("PON", "Ponneri", "पोन्नेरी", "பொன்னேரி", 13.3240, 80.1950),
    ("KVP", "Kavaraipettai", "कवरैपेट्टई", "கவரைப்பேட்டை", 13.3770, 80.1390),
    ("GPD", "Gummidipoondi", "गुम्मिडिपूंडी", "கும்மிடிப்பூண்டி", 13.4070, 80.1100),
    ("ELR", "Elavur", "एलावूर", "எளாவூர்", 13.4930, 80.1010),
    ("TADA", "Tada", "ताडा", "தடா", 13.5860, 80.0290),
    ("SPE", "Sullurupetta", "सुल्लूरुपेटा", "சூளூர்பேட்டை", 13.7000, 80.0180),
]

# Each line: its route column, its stations from the Chennai end with the minutes a slow train
# takes from the one before, and the stations where fast trains stop. r2 and r3 are the parts
# of r5 and r6 up to Arakkonam and Gummidipoondi.
LINES = {
    "r1": ([("MSB", 0), ("MSF", 3), ("MPK", 3), ("MS", 3), ("MSC", 3), ("NBK", 3), ("MKK", 3),
            ("MBM", 3), ("SP", 3), ("GDY", 3), ("STM", 3), ("MN", 3), ("PV", 3), ("CMP", 3),
            ("TBM", 4), ("VDR", 6), ("GI", 6), ("SKL", 8), ("CGL", 8), ("WJ", 15), ("CJ", 12),
            ("TMLP", 14)],
           {"MSB", "MS", "MBM", "GDY", "TBM", "GI", "CGL", "CJ", "TMLP"}),
    "r4": ([("MSB", 0), ("MSF", 3), ("PKNM", 2), ("MCPT", 3), ("MCPK", 3), ("MTCN", 2),
            ("MLHS", 3), ("MTMY", 2), ("MNDY", 2), ("GWYR", 3), ("KTPM", 2), ("KSTA", 2),
            ("MIDN", 2), ("MTMR", 2), ("TRMN", 3), ("PRGD", 2), ("VLCY", 4)],
           set()),
    "r5": ([("MAS", 0), ("BBQ", 4), ("VJM", 3), ("PER", 3), ("VLK", 4), ("KOTR", 3), ("ABU", 4),
            ("AVD", 6), ("PAB", 5), ("TI", 4), ("TRL", 10), ("KBT", 8), ("TO", 9), ("AJJ", 12),
            ("TRT", 20)],
           {"MAS", "PER", "ABU", "AVD", "TRL", "AJJ", "TRT"}),
    "r6": ([("MAS", 0), ("BBQ", 4), ("KOK", 3), ("TNP", 3), ("TVT", 5), ("WCN", 3), ("ENR", 5),
            ("MJR", 7), ("PON", 6), ("KVP", 8), ("GPD", 6), ("ELR", 10), ("TADA", 10),
            ("SPE", 12)],
           {"MAS", "TVT", "ENR", "MJR", "PON", "GPD", "TADA", "SPE"}),
}
PARTS = {"r2": ("r5", "AJJ"), "r3": ("r6", "GPD")}

# trainkey, route, first station, last station, departure, speed, cars, mosa, sund. Trains leaving
# the Chennai end run down, the others up; the ones leaving after 23:00 run past midnight.
TRAINS = [
    ("41101", "r1", "MSB", "TBM", "05:10", "Slow", "9", "X", "X"),
    ("41102", "r1", "MSB", "CGL", "07:30", "Fast", "12", "X", ""),
    ("41103", "r1", "MSB", "TMLP", "09:00", "Slow", "12", "X", "X"),
    ("41104", "r1", "MSB", "CGL", "10:15", "Slow", "12", "", "X"),
    ("41105", "r1", "MSB", "TBM", "17:45", "Slow", "9", "X", ""),
    ("41106", "r1", "MSB", "TBM", "23:40", "Slow", "9", "X", "X"),
    ("41107", "r1", "TBM", "CGL", "06:00", "Slow", "9", "X", ""),
    ("41201", "r1", "TBM", "MSB", "04:30", "Slow", "9", "X", "X"),
    ("41202", "r1", "CGL", "MSB", "08:00", "Fast", "12", "X", ""),
    ("41203", "r1", "TMLP", "MSB", "06:15", "Slow", "12", "X", "X"),
    ("41204", "r1", "CGL", "MSB", "13:00", "Slow", "12", "", "X"),
    ("41205", "r1", "TBM", "MSB", "18:30", "Slow", "9", "X", ""),
    ("41206", "r1", "TBM", "MSB", "23:30", "Slow", "9", "X", "X"),
    ("44101", "r4", "MSB", "VLCY", "05:00", "Slow", "9", "X", "X"),
    ("44102", "r4", "MSB", "VLCY", "07:20", "Slow", "9", "X", ""),
    ("44103", "r4", "MSB", "VLCY", "12:00", "Slow", "9", "", "X"),
    ("44104", "r4", "MSB", "VLCY", "18:00", "Slow", "9", "X", ""),
    ("44105", "r4", "MSB", "VLCY", "23:35", "Slow", "9", "X", "X"),
    ("44201", "r4", "VLCY", "MSB", "05:30", "Slow", "9", "X", "X"),
    ("44202", "r4", "VLCY", "MSB", "08:10", "Slow", "9", "X", ""),
    ("44203", "r4", "VLCY", "MSB", "13:00", "Slow", "9", "", "X"),
    ("44204", "r4", "VLCY", "MSB", "19:00", "Slow", "9", "X", ""),
    ("44205", "r4", "VLCY", "MSB", "23:15", "Slow", "9", "X", "X"),
    ("42101", "r5", "MAS", "AJJ", "04:30", "Slow", "12", "X", "X"),
    ("42102", "r5", "MAS", "TRT", "06:45", "Fast", "12", "X", ""),
    ("42103", "r5", "MAS", "TRL", "09:30", "Slow", "9", "X", "X"),
    ("42104", "r5", "MAS", "TRT", "11:00", "Slow", "12", "", "X"),
    ("42105", "r5", "MAS", "AJJ", "17:30", "Fast", "12", "X", ""),
    ("42106", "r5", "MAS", "AVD", "23:45", "Slow", "9", "X", "X"),
    ("42201", "r5", "AJJ", "MAS", "04:00", "Slow", "12", "X", "X"),
    ("42202", "r5", "TRT", "MAS", "05:15", "Slow", "12", "X", ""),
    ("42203", "r5", "TRL", "MAS", "08:20", "Fast", "9", "X", ""),
    ("42204", "r5", "TRT", "MAS", "14:00", "Slow", "12", "", "X"),
    ("42205", "r5", "AJJ", "MAS", "18:00", "Slow", "12", "X", ""),
    ("42206", "r5", "AVD", "MAS", "23:20", "Slow", "9", "X", "X"),
    ("43101", "r6", "MAS", "GPD", "05:00", "Slow", "12", "X", "X"),
    ("43102", "r6", "MAS", "SPE", "07:00", "Slow", "12", "X", ""),
    ("43103", "r6", "MAS", "SPE", "09:10", "Slow", "12", "", "X"),
    ("43104", "r6", "MAS", "PON", "10:00", "Slow", "9", "X", "X"),
    ("43105", "r6", "MAS", "GPD", "17:15", "Fast", "12", "X", ""),
    ("43106", "r6", "MAS", "ENR", "23:30", "Slow", "9", "X", "X"),
    ("43201", "r6", "GPD", "MAS", "04:40", "Slow", "12", "X", "X"),
    ("43202", "r6", "SPE", "MAS", "05:30", "Slow", "12", "X", ""),
    ("43203", "r6", "PON", "MAS", "08:00", "Fast", "9", "X", ""),
    ("43204", "r6", "SPE", "MAS", "15:00", "Slow", "12", "", "X"),
    ("43205", "r6", "GPD", "MAS", "18:20", "Slow", "12", "X", ""),
    ("43206", "r6", "ENR", "MAS", "23:10", "Slow", "9", "X", "X"),
]


def main():
    path = os.path.join("src", "main", "assets", "chennaitt8.db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    routes = ["r1", "r2", "r3", "r4", "r5", "r6"]
    db.execute("CREATE TABLE stations (code TEXT, name TEXT, namehi TEXT, nameta TEXT, latitude REAL,"
               " longitude REAL, x TEXT, y TEXT, " + ", ".join(r + " TEXT" for r in routes) + ")")
    positions = {r: {code: i + 1 for i, (code, _) in enumerate(LINES[r][0])} for r in LINES}
    for part, (route, last) in PARTS.items():
        positions[part] = {c: p for c, p in positions[route].items() if p <= positions[route][last]}
    for code, name, namehi, nameta, lat, lon in STATIONS:
        # The station's place on Info's map image, 400 by 600 pixels
        x = round((lon - 79.55) / 0.8 * 400)
        y = round((13.75 - lat) / 1.1 * 600)
        db.execute("INSERT INTO stations VALUES (" + ",".join("?" * 14) + ")",
                   [code, name, namehi, nameta, lat, lon, str(x), str(y)]
                   + [str(positions[r].get(code, "")) for r in routes])
    for table in ["uptimetable", "downtimetable", "xuptimetable", "xdowntimetable"]:
        db.execute("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, trainkey TEXT, stkey TEXT,"
                   " time TEXT, timemin INTEGER)")
    for table in ["uptrains", "downtrains"]:
        db.execute("CREATE TABLE " + table + " (trainkey TEXT, cars TEXT, speed TEXT, mosa TEXT,"
                   " sund TEXT, startst TEXT, destst TEXT)")
    for key, route, start, dest, departs, speed, cars, mosa, sund in TRAINS:
        stations, fast_stops = LINES[route]
        codes = [code for code, _ in stations]
        first, last = codes.index(start), codes.index(dest)
        direction = "down" if first < last else "up"
        step = 1 if first < last else -1
        # The X tables hold the trains that run past Arakkonam or Gummidipoondi.
        extended = any(route == parent and code not in positions[part]
                       for part, (parent, _) in PARTS.items() for code in (start, dest))
        db.execute("INSERT INTO " + direction + "trains VALUES (?,?,?,?,?,?,?)",
                   [key, cars, speed, mosa, sund, start, dest])
        minute = int(departs[:2]) * 60 + int(departs[3:])
        for i in range(first, last + step, step):
            if i != first:
                # A slow train takes the minutes to the station nearer Chennai going up, the
                # ones from it going down; a fast one takes three quarters of them.
                gap = stations[i][1] if step == 1 else stations[i + 1][1]
                minute += gap if speed == "Slow" else round(gap * 0.75)
            code = codes[i]
            if speed == "Fast" and code not in fast_stops and i not in (first, last):
                continue
            timemin = minute % 1440
            row = [key, code, "%02d:%02d" % (timemin // 60, timemin % 60), timemin]
            db.execute("INSERT INTO " + direction + "timetable (trainkey, stkey, time, timemin)"
                       " VALUES (?,?,?,?)", row)
            if extended:
                db.execute("INSERT INTO x" + direction + "timetable (trainkey, stkey, time, timemin)"
                           " VALUES (?,?,?,?)", row)
    db.commit()
    db.execute("VACUUM")
    db.close()


main()
